package app.chat

import android.content.Context
import androidx.compose.runtime.MutableIntState
import api.ApiClient
import app.chat.util.ChatSupport

/**
 * Cancels the notifications of the active chat and requests an update for it;
 * failures are ignored. No-op while there is no positive chat id.
 */
internal class FetchJsonJob(
    private val context: Context,
    private val chatIdState: MutableIntState,
) {
    suspend operator fun invoke() {
        if (chatIdState.intValue <= 0) return
        ChatSupport.cancelChatNotifications(chatIdState.intValue, context)
        // Only the update is wrapped, so a failure while cancelling notifications still
        // propagates. runCatching also swallows cancellation.
        runCatching {
            // The id is read again here, so a change after cancelling targets the new chat.
            val activeChatId = chatIdState.intValue
            ApiClient.updateChat(activeChatId)
        }
    }
}
