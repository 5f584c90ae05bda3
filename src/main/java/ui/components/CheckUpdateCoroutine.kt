/*
 * Asks the server for the latest app release and, when a newer one applies, fills updateInfo and
 * then raises showUpdateDialog. Every early return leaves both states untouched: a failed request,
 * an unavailable update, a versionCode of 8904 or lower, or a snooze still in effect.
 */
package ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import api.ApiClient

class CheckUpdateCoroutine(private val scope: CoroutineScope, private val context: Context, private val updateInfo: MutableState<AppUpdateInfo?>, private val showUpdateDialog: MutableState<Boolean>) {
    suspend fun run() {
        // Any exception from the request becomes null, so network or parse failures end the check
        // silently.
        val o = runCatching {
            ApiClient.request("https://app.example/api/v2/method/app.latest", emptyMap())
        }.getOrNull() ?: return

        if (!o.optBoolean("available", false)) return

        val code = o.optInt("versionCode", 0)

        if (code <= 8904) return

        val notesArr = o.optJSONArray("notes")
        val name = o.optString("versionName")
        val forced = o.optBoolean("forced", false)
        val beta = o.optBoolean("beta", false)
        val size = o.optLong("size", 0L)
        val notes = ArrayList<String>()

        // A missing notes array loops zero times, and blank entries are dropped.
        for (i in 0 until (notesArr?.length() ?: 0)) {
            val n = notesArr?.optString(i)

            if (n == null || n.isBlank()) continue

            notes += n
        }

        val downloadUrl = o.optString("url")
        val pageUrl = o.optString("pageUrl")

        val dialogUpdateInfo = AppUpdateInfo(name, code, forced, beta, size, notes, downloadUrl, if (pageUrl.isBlank()) "https://app.example/download" else pageUrl)

        // Forced updates skip this check. Otherwise a snooze of the same code less than 24 hours
        // (86,400,000 ms) old suppresses the dialog: snoozed 10 hours ago returns, 25 hours ago
        // shows it.
        if (!forced) {
            val prefs = context.getSharedPreferences("tallarel_update", 0)
            if (prefs.getInt("snoozed_code", 0) == code && System.currentTimeMillis() - prefs.getLong(
                    "snoozed_at", 0L
                ) < 86400000L
            )
                return
        }

        updateInfo.value = dialogUpdateInfo
        showUpdateDialog.value = true
    }
}
