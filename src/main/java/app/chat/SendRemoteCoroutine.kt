/*
 * Sends edited text for the given message to the server. If the call throws, returns nothing or
 * reports an error flag, the message list is put back to the failed list and the server's
 * error_description, or the default message when it is blank, is shown.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppConfig
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendRemoteCoroutine(
    failed: List<ChatMessage>,
    original: ChatMessage,
    updatedText: String,
    messages: MutableState<List<ChatMessage>>,
    config: AppConfig,
    errorBannerText: MutableState<String?>
) {
    val response = kotlin.runCatching {
        ApiClient.editMessage(original.id, updatedText)
    }.getOrNull()
    if (response == null || response.optBoolean("error", false)) {
        messages.value = failed
        val raw = response?.optString("error_description").orEmpty()
        errorBannerText.value = if (raw.isBlank()) config.defaultErrorMessage else raw
    }
}
