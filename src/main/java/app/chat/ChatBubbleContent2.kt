package app.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.components.TallarelAvatar
import app.theme.ExtendedColors

/**
 * Bubble content composable. Custom content is shown as is; otherwise it shows the
 * avatar for incoming messages, the sender name, the content and a status line below it.
 */
@Composable
fun ChatBubbleContent2(
    isCustomType: Boolean,
    extraContent: @Composable () -> Unit,
    isMine: Boolean,
    avatarInitial: String,
    onAvatarClick: (ChatMessage) -> Unit,
    message: ChatMessage,
    showSenderName: Boolean,
    colors: ExtendedColors,
    statusIconContent: String,
) {
    // Custom types show only extraContent, with no avatar, sender name or status line.
    if (isCustomType) {
        extraContent()
    } else {
        // Avatar for incoming messages
        if (!isMine) {
            // remember keeps the same click lambda across recompositions while onAvatarClick and
            // message stay the same.
            val onClick = remember(onAvatarClick, message) { { onAvatarClick(message) } }
            TallarelAvatar(
                url = avatarInitial,
                size = 28.dp,
                onClick = onClick,
            )
            // Puts an 8 dp gap between the 28 dp avatar and the column.
            Spacer(Modifier.width(8.dp))
        }

        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            // Sender name for incoming messages
            if (!isMine && showSenderName && !message.senderName.isBlank()) {
                Text(
                    text = message.senderName,
                        color = colors.accent,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            extraContent()
            // Status line under the content, if any
            if (!statusIconContent.isBlank()) {
                Text(
                    text = statusIconContent,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
