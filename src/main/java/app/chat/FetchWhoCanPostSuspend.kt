/*
 * Sends the chosen posting permission for a group to the server and reflects the outcome in the
 * caller's states. Loading is cleared, canPost is set, and errorText receives a success or error
 * message.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import api.ApiClient

suspend fun CoroutineScope.fetchWhoCanPostSuspend(
    isAdmin: Boolean,
    config: AppConfig,
    groupId: Int,
    loading: MutableState<Boolean>,
    canPost: MutableState<Boolean>,
    errorText: MutableState<String?>
) {
    // Any thrown error becomes the result, so the cast below yields null and the failure branch
    // runs.
    val result: Any? = try {
        ApiClient.updateGroup(groupId, whoCanPost = if (isAdmin) "admins" else "members")
    } catch (e: Throwable) {
        e
    }
    val obj = result as? JSONObject
    loading.value = false
    if (obj != null && !obj.optBoolean("error", false)) {
        val whoCanPost = obj.optString("whoCanPost")
        // An unrecognized or missing whoCanPost leaves canPost unchanged.
        if (whoCanPost == "admins" || whoCanPost == "members") {
            canPost.value = whoCanPost == "admins"
        }
        errorText.value = config.successMessage
    } else {
        // On failure the toggle goes back to its previous value
        canPost.value = !isAdmin
        val description = obj?.optString("error_description") ?: ""
        errorText.value = if (description.isBlank()) config.errorMessage else description
    }
}
