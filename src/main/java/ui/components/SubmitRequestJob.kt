/*
 * Follows user through ApiClient and sets captureContext to true when a response comes back whose
 * "error" is not true. If the call throws, returns null or reports an error, it shows
 * error_description instead, or stateVar.genericError when that is blank.
 */
package ui.components

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import org.json.JSONObject

internal class SubmitRequestJob(
    private val user: Long,
    private val captureContext: MutableState<Boolean>,
    private val stateVar: AppSettings,
) {
    suspend fun run() {
        val obj: JSONObject? = try {
            ApiClient.followProfile(user, true)
        } catch (_: Throwable) {
            null
        }
        if (obj != null && !obj.optBoolean("error")) {
            captureContext.value = true
        } else {
            val err = obj?.optString("error_description").orEmpty()
            showMessage(if (err.isBlank()) stateVar.genericError else err)
        }
    }
}
