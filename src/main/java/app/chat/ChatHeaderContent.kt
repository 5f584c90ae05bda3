/*
 * Holds the arguments for ChatHeader and passes them on when invoked: chat, fromId, toId and
 * onAction become title, subtitle, currentProfileId and onActionClick.
 */
package app.chat

import androidx.compose.runtime.Composable

internal class ChatHeaderContent(
    private val chat: ChatMessage,
    private val fromId: Long,
    private val toId: Long,
    private val onAction: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        ChatHeader(
            title = chat,
            subtitle = fromId,
            currentProfileId = toId,
            onActionClick = onAction,
        )
    }
}
