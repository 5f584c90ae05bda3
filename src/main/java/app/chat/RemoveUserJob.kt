package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings

/**
 * Deletes one message on the server. The caller passes the list as it was before removal, so a
 * failure can restore it.
 */
class RemoveUserJob(
    private val user: ChatMessage,
    private val users: List<ChatMessage>,
    private val pageIndex: MutableIntState,
    private val selectedIds: MutableState<Set<Long>>,
    private val userList: MutableState<List<ChatMessage>>,
    private val idSet: MutableState<Set<String>>,
    private val strings: AppSettings,
    private val errorMessage: MutableState<String?>
) {
    suspend fun run() {
        val response = try {
            ApiClient.removeChatMessage(
                chatId = pageIndex.intValue,
                messageId = user.id
            )
        } catch (e: Throwable) {
            // Any thrown error, cancellation included, is handled the same as an error response.
            null
        }

        // On failure, roll back to the previous list and show the server's error
        if (response == null || response.optBoolean("error", false)) {
            val oldUsers = users
            selectedIds.value -= user.id
            userList.value = oldUsers
            // Only pending keys still in the restored list stay, so the two stay in step.
            idSet.value = oldUsers.map { it.localKey }.filter { it in idSet.value }.toSet()
            errorMessage.value = response?.optString("error_description")
                .orEmpty()
                .ifBlank { strings.genericError }
        }
    }
}
