package notifications

import app.chat.ChatMessage
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Tells the screens in the app that a chat has news: after a message push the chat is fetched
 * again (ChatSupport.notifyChat) and its messages are handed on here, so the chat list reloads.
 */
object ChatNotifier {
    /** One chat fetched after a push: its id, the peer's profile id (0 when unknown), messages, title and photo. */
    class ChatUpdate(
        val chatId: Int,
        val profileId: Long,
        val messages: List<ChatMessage>,
        val title: String,
        val photoUrl: String,
    )

    /** No replay: only collectors present when a chat is notified see it. */
    val messages = MutableSharedFlow<ChatUpdate>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun notify(chatId: Int, profileId: Long, messages: List<ChatMessage>, title: String, photoUrl: String) {
        this.messages.tryEmit(ChatUpdate(chatId, profileId, messages, title, photoUrl))
    }
}
