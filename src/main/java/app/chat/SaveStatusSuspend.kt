/*
 * Sends a chat message's text and media through the API client, addressed to the current user's
 * own id, then writes either a saved label or the failure string into the given state for the UI
 * to show.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import ir.tallarel.network.app.App
import api.ApiClient
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

suspend fun SaveStatusSuspend(strings: AppConfig, isPersian: Boolean, safeMessage: ChatMessage, saveStatus: MutableState<String?>) {
    // Any exception from the call, other than cancellation, becomes a failure and shows a not-saved label.
    val result: Result<Any> = runCatching {
        val selfUserId = App.getInstance().userId
        ApiClient.sendMessage(
            selfUserId,
            0,
            safeMessage.text,
            if (safeMessage.messageType == 1) safeMessage.imgUrl else "",
            selfUserId,
            selfUserId,
            0,
            if (safeMessage.messageType == 2) safeMessage.imgUrl else "",
            0L
        )
    }
    // Cancellation is rethrown so that a cancelled coroutine stops here instead of reporting a
    // failed save.
    result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
    val response: JSONObject? = if (result.isSuccess) {
        result.getOrNull() as JSONObject?
    } else null
    // A save counts as successful only when a response came back and its error flag is false or
    // absent.
    saveStatus.value = if (response != null && !response.optBoolean("error", false)) {
        if (isPersian) "در پیام\u200cهای ذخیره\u200cشده ذخیره شد" else "Saved"
    } else {
        strings.saveFailed
    }
}
