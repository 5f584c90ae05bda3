/*
 * Deactivates the signed-in account through the API, then clears local session state and restarts
 * the app at AppActivity in a fresh task. isLoading and errorMessage are Compose state that the
 * caller observes. Loading is set on entry and cleared on every exit path. errorMessage receives
 * either the server's error_description or the message of any thrown error.
 */
package app.settings

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import api.ApiClient
import app.chat.MessageQueue
import ir.tallarel.network.AppActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import ir.tallarel.network.compose.push.TallarelRealtimeService
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

private suspend fun deactivateAccount(
    deferredResult: CoroutineScope,
    context: Context,
    isLoading: MutableState<Boolean?>,
    errorMessage: MutableState<String?>
) {

    isLoading.value = true
    errorMessage.value = null

    try {
        val content = ApiClient.callApi(
            url = "https://service.example/api/v2/method/account.deactivate",
            params = emptyMap()
        ) as JSONObject

        // A reply without an error field counts as a failure, because the default here is true.
        if (content.optBoolean("error", true)) {

            errorMessage.value =
                content.optString(
                    "error_description",
                    context.getString(R.string.error_password)
                )

            // Cleared here because the early return skips the reset at the end.
            isLoading.value = false
            return
        }

        context.stopService(Intent(context, TallarelRealtimeService::class.java))

        // A failed log-out request does not stop the deactivation
        runCatching {
            // The queue is locked on MessageQueue.INSTANCE while being emptied.
            synchronized(MessageQueue.INSTANCE) {
                MessageQueue.buckets.clear()
            }

            ApiClient.callApi(
                url = "https://service.example/api/v2/method/account.logOut",
                params = mapOf(
                    "clientId" to "1"
                )
            ) as JSONObject
        }

        // Local logout and the settings reset run only after the server accepted the deactivation.
        App.getInstance().logout()
        App.getInstance().resetSettings()

        // Restart application
        val intent = Intent(
            context,
            AppActivity::class.java
        ).apply {
            this.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }

        context.startActivity(intent)

    } catch (throwable: Throwable) {

        errorMessage.value =
            throwable.message ?: context.getString(R.string.error_data_loading)
    }

    isLoading.value = false
}
