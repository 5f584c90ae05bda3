/*
 * Binds one chat message, its text and selection and edit flags to click, long-click and reply
 * callbacks, and draws them as chat bubble content.
 */
package app.chat

import androidx.compose.runtime.Composable

class ChatBubbleContentSlot(
    private val message: ChatMessage,
    private val text: String,
    private val isMine: Boolean,
    private val isSelected: Boolean,
    private val onClick: (ChatMessage) -> Unit,
    private val onLongClick: () -> Unit,
    private val onReply: (ChatMessage) -> Unit,
    private val isEdited: Boolean,
) {
    @Composable
    fun Content() {
        // Arguments keep constructor order, with the edited flag last.
        ChatBubbleContent(message, text, isMine, isSelected, onClick, onLongClick, onReply, isEdited)
    }
}
