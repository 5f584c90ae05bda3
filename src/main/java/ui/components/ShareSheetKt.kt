/*
 * Shows a modal bottom sheet for sharing a post link. PostShareSheet creates the sheet's
 * remembered states: the chat list, search text, a set of ints, message text and a copied flag. It
 * starts one chat load into the list, then passes all of these holders to ShareSheetContent inside
 * ModalSheet. ShareAction draws one tappable circular icon with a label beneath it.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.chat.DialogRow
import app.chat.LoadChatsJob
import app.i18n.LocalStrings
import app.theme.LocalAppColors

/**
 * Bottom sheet for sharing the post [link].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostShareSheet(link: String, onDismiss: () -> Unit) {
    val colors = LocalAppColors.current
    val isRtl = LocalStrings.current.isRtl
    val context = LocalContext.current
    rememberCoroutineScope()
    // skipPartiallyExpanded = true makes the sheet open fully expanded, with no half-height
    // resting point.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The list is nullable and starts as null, so the state before any list is set can be told
    // apart from an empty list.
    val conversations = remember { mutableStateOf<List<DialogRow>?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    val pendingAction = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val messageText = remember { mutableStateOf("") }
    val copiedLink = remember { mutableStateOf(false) }

    // Keyed on Unit, so the one-to-one chats are loaded once per entry into composition.
    LaunchedEffect(Unit) { LoadChatsJob(conversations) }

    // The drag handle is a custom 32 by 4 dp rounded bar with 12 dp vertical padding, in place of
    // the default handle.
    ModalSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colors.surface,
        tonalElevation = 0.dp,
        dragHandle = {
            Box(
                Modifier.padding(vertical = 12.dp).size(width = 32.dp, height = 4.dp)
                    .clip(RoundedCornerShape(2.dp)).background(colors.surfaceSecondary)
            )
        },
    ) {
        // The state holders themselves are passed, not their values, so ShareSheetContent can both
        // read and write them, and the values outlive its recompositions.
        ShareSheetContent(link, conversations, searchQuery, pendingAction, messageText, copiedLink, colors, isRtl, onDismiss, context)
    }
}

@Composable
internal fun ShareAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // clip comes before clickable, so the ripple is bounded by the 12 dp corners. padding comes
    // after it, so the 4 dp margin is still part of the tap area.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top,
    ) {
        Box(Modifier.size(52.dp).clip(CircleShape).background(colors.surfaceSecondary), contentAlignment = Alignment.Center) {
            // The icon has no content description because the text label below carries its
            // meaning.
            Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.textPrimary)
        }
        Spacer(Modifier.height(6.dp))
        Text(label, style = MaterialTheme.typography.labelMedium, color = colors.textPrimary)
    }
}
