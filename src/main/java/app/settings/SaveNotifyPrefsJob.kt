package app.settings

import api.ApiClient
import api.NotifyPrefs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.json.JSONObject
import ui.components.showMessage

/** Saves the notify prefs to the server after a short delay and tells the
 *  user when the save fails. */
internal class SaveNotifyPrefsJob(
    private val showConnectionHint: Boolean,
    private val pushOff: Int,
    private val pauseUntil: Long,
) {
    suspend fun execute() {
        // delay is cancellable, so cancelling the job here means no request is sent.
        delay(400)
        // Any exception other than cancellation, including a failed cast of a non-JSONObject
        // result, becomes null and is reported as a failure.
        val res = runCatching {
            ApiClient.callApi(
                "https://app.example/api/v2/method/account.setNotifyPrefs",
                mapOf("pushOff" to pushOff.toString(), "pauseUntil" to pauseUntil.toString())
            ) as JSONObject
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // A missing "error" key counts as an error, so only an explicit false is treated as
        // success.
        if (res != null && !res.optBoolean("error", true)) {
            // Apply the prefs returned by the server.
            NotifyPrefs.applyPrefs(res)
        } else {
            showMessage(
                if (showConnectionHint) "ذخیره نشد؛ اتصال اینترنت را بررسی کنید"
                else "Couldn't save — check your connection"
            )
        }
    }
}
