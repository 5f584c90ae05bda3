package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import app.i18n.TallarelLocale
import app.theme.LocalAppColors
import ui.components.ChatMessage
import ui.components.ModalSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinConversationSheet(
    shareUrl: String?,
    onDismiss: () -> Unit,
    onJoined: (Int, String, Int) -> Unit
) {
    val cs = shareUrl?.trim().orEmpty()
    if (cs.isEmpty()) return

    val c = LocalAppColors.current
    val strings = TallarelLocale.getLocalStrings().current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val joining = remember(cs) { mutableStateOf(true) }
    val preview = remember(cs) { mutableStateOf<ChatMessage?>(null) }
    val joinError = remember(cs) { mutableStateOf(false) }
    val joinErrorMessage = remember(cs) { mutableStateOf<String?>(null) }

    LaunchedEffect(cs) {
        JoinChatAction(onJoined, joining, cs, preview).run()
    }

    val pv = preview.value
    var title = pv?.title?.let { if (it.isBlank()) pv.chatTitle else it } ?: ""
    if (title.isBlank()) {
        title = if ((pv?.type ?: 1) == 2) {
            strings.channelLabel
        } else {
            strings.groupLabel
        }
    }
    val subtitle = pv?.description?.let { if (it.isBlank()) pv.chatDescription else it } ?: ""
    val membersText = pv?.memberCount ?: 0

    ModalSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = if (c.background.luminance() > 0.5f) Color.White else Color.Black,
        contentColor = c.textPrimary,
    ) {
        JoinSheetContent(c, pv, title, subtitle, membersText, strings, joining, joinErrorMessage, joinError, scope, onJoined, cs)(this)
    }
}
