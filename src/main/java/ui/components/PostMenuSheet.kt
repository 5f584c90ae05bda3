package ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import api.Sentinels
import app.i18n.LocalStrings
import app.model.Post
import app.theme.LocalAppColors
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/**
 * The "more" menu of a post card. Own post: pin to / unpin from the profile, edit, delete; another's post: report
 * (the report sheet's steps: reason, optional description, send as reports.new of type 0). [scope] is the host's, so
 * a request outlives the sheet; [onDismiss] runs once the sheet is gone.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostMenuSheet(post: Post, scope: CoroutineScope, onDismiss: () -> Unit, onEdit: (Post) -> Unit) {
    val strings = LocalStrings.current
    val colors = LocalAppColors.current
    val menuOpen = remember(post) { mutableStateOf<Any?>(true) }
    val deleting = remember(post) { mutableStateOf<Any?>(false) }
    val reporting = remember(post) { mutableStateOf(false) }
    val mode = remember(post) { mutableIntStateOf(0) }
    val reason = remember(post) { mutableIntStateOf(-1) }
    val details = remember(post) { mutableStateOf("") }
    val sending = remember(post) { mutableStateOf(false) }
    // The own profile's pinned post id; -1 until a profile load or a pin has set it, then the post's own flag counts.
    val pinnedId = Sentinels.negOneFlow.collectAsState().value
    val pinned = if (pinnedId >= 0L) pinnedId == post.id else post.pinned == 1
    when {
        reporting.value -> ModalSheet(onDismissRequest = onDismiss) {
            val reasons = listOf(0 to strings.reportSpam, 1 to strings.reportAbuse, 2 to strings.reportHate, 3 to strings.reportImpersonation, 4 to strings.reportOther)
            with(ReportSheetContent(strings, colors, reasons, mode, reason, details, sending, scope, onDismiss, post.id, 0)) { invoke() }
        }
        menuOpen.value == true -> ModalSheet(onDismissRequest = onDismiss) {
            val rows = if (post.authorId == App.getInstance().userId) listOf(
                AdapterObserver(if (pinned) (if (strings.isPersian) "برداشتن سنجاق" else "Unpin") else (if (strings.isPersian) "سنجاق به پروفایل" else "Pin to profile"),
                    onClick = CopyLinkAction(pinned, scope, post, strings)),
                AdapterObserver(if (strings.isPersian) "ویرایش" else "Edit", onClick = { onEdit(post) }),
                AdapterObserver(strings.delete, onClick = VoteToggleAction(post, scope, menuOpen, deleting, strings, 0)),
            ) else listOf(AdapterObserver(strings.report, onClick = { reporting.value = true }))
            SheetItemsContent(rows, { menuOpen.value = false }, colors.accent, colors.textPrimary)
        }
        else -> LaunchedEffect(post) { onDismiss() }
    }
}
