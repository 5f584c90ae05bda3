package app.account

import android.content.Context
import android.content.Intent
import api.ApiClient
import ir.tallarel.network.app.App
import java.io.IOException

/** Account actions of the settings screens. */
object AccountHelper {
    /**
     * Deactivates the signed-in account (account.deactivate), then ends the session: stops the
     * realtime service, logs out on the server (its failure doesn't stop anything), forgets the
     * session and settings here and restarts the app at its launcher (AppActivity) in a fresh
     * task. Throws with the server's error_description when the server refuses.
     */
    suspend fun deactivate(context: Context) {
        val o = ApiClient.callApi("https://service.example/api/v2/method/account.deactivate", emptyMap())
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description"))
        // The realtime service (TallarelRealtimeService), by name.
        context.stopService(Intent().setClassName(context, "ir.tallarel.network.compose.push.TallarelRealtimeService"))
        runCatching {
            ApiClient.callApi("https://service.example/api/v2/method/account.logOut", mapOf("clientId" to "1"))
        }
        val app = App.getInstance()
        app.logout()
        app.resetSettings()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
