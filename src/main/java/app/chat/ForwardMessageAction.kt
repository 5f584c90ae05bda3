/*
 * Forwards one chat message to a chosen dialog through ApiClient.sendMessage. It raises loading
 * for the request, clears errorMessage on every outcome and reports success or failure as text in
 * forwardStatus.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings

internal class ForwardMessageAction(
    private val chat: ChatMessage,
    private val strings: AppSettings,
    private val loading: MutableState<Boolean>,
    private val request: DialogRow,
    private val errorMessage: MutableState<String?>,
    private val forwardStatus: MutableState<String>,
) {
    suspend fun run() {
        loading.value = true
        // Drops everything from the first '#', so 'x.jpg#a' becomes 'x.jpg'; a URL without '#'
        // stays whole.
        val normalizedImgUrl = chat.imgUrl.substringBefore('#')
        // Any exception from the request becomes a null response, which then takes the error
        // branch below.
        val response = runCatching {
            ApiClient.sendMessage(
                chatId = request.chatId,
                profileId = request.profileId,
                text = chat.text,
                // The attachment URL goes to the image or the voice field, depending on the message type
                imgUrl = if (chat.messageType == 1) normalizedImgUrl else "",
                voiceUrl = if (chat.messageType == 2) normalizedImgUrl else "",
            )
        }.getOrNull()
        loading.value = false
        errorMessage.value = null
        forwardStatus.value = if (response != null && !response.optBoolean("error", false)) {
            if (strings.isPersian) {
                "فوروارد شد"
            } else {
                "Forwarded"
            }
        } else {
            // A null response or a blank description falls back to defaultErrorText.
            val text = response?.optString("error_description").orEmpty()
            if (text.isBlank()) strings.defaultErrorText else text
        }
    }
}
