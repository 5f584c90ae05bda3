/*
 * Joins a chat from a link. It raises the loading flag, fetches the conversation, then either
 * reports chat id, title and type to onJoined or stores an error text.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import ui.components.ChatMessage
import ui.components.showMessage

class JoinChatCoroutine(
    private val onJoined: (chatId: Int, title: String, chatType: Int) -> Unit,
    private val chatInfo: ChatMessage?,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val link: String,
    private val fallbackTitle: String,
) {
    suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        loadingState.value = true
        errorState.value = null
        // Any Throwable becomes a null result, which takes the error branch below.
        val result = try { ApiClient.conversation(link) } catch (e: Throwable) { null }
        loadingState.value = false
        val ok = result != null && !result.optBoolean("error", false)
        // Reads chatId, then falls back to id, then to 0; a response without a positive id still
        // counts as a failure.
        val chatId = if (ok) result!!.optInt("chatId", result.optInt("id", 0)) else 0
        if (ok && chatId > 0) {
            val title = result!!.optString("title").takeIf { it.isNotBlank() } ?: fallbackTitle
            val type = result.optInt("chatType", chatInfo?.type ?: 1)
            onJoined(chatId, title, type)
        } else if (ok) {
            errorState.value = "Could not join"
        } else {
            // A blank or missing error_description falls back to the generic text.
            val serverMsg = result?.optString("error_description")?.takeIf { it.isNotBlank() }
            val msg = serverMsg ?: "Could not join"
            errorState.value = msg
            showMessage(msg)
        }
    }
}
