/*
 * Requests a new invite code for chatId through ApiClient.callApi and reports the outcome through
 * errorText, which also carries the success message. Only the clearing of isLoading happens here,
 * so the caller sets it beforehand.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings

internal class RegenerateInviteAction(
    private val strings: AppSettings,
    private val chatId: Int,
    private val isLoading: MutableState<Boolean>,
    private val errorText: MutableState<String>,
    private val inviteCode: MutableState<String>,
) {
    suspend fun run() {
        val result = runCatching {
            ApiClient.callApi(
                url = "https://chat.example/api/v2/method/conversations.regenerateInvite",
                params = mapOf("chatId" to chatId.toString()),
            )
        }.getOrNull()
        isLoading.value = false
        if (result == null || result.optBoolean("error", false)) {
            val text = result?.optString("error_description").orEmpty()
            errorText.value = text.ifBlank { strings.defaultErrorText }
        } else {
            val nextInviteCode = result.optString("inviteCode")
            // A success response without an inviteCode keeps the previous code.
            inviteCode.value = if (nextInviteCode.isBlank()) inviteCode.value else nextInviteCode
            errorText.value = strings.inviteCreatedText
        }
    }
}
