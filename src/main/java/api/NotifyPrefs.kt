/*
 * Caches the push-off flag and a pause-until time in volatile fields that are read from
 * preferences when the object is first used. When fetchPrefs passes a server response to
 * applyPrefs, both the fields and the preferences are rewritten.
 */
package api

import ir.tallarel.network.app.App
import org.json.JSONObject

object NotifyPrefs {
    @Volatile var pushOff: Int = readPref("off")
    /**
     * The pause time is stored as an Int and widened here. A failed read yields 0.
     */
    @Volatile var pauseUntil: Long = readPref("pause").toLong()

    fun readPref(key: String): Int = try {
        App.getInstance().getSharedPreferences("tallarel_notify", android.content.Context.MODE_PRIVATE).getInt(key, 0)
    } catch (_: Throwable) { 0 }

    fun savePrefs(off: Int, pause: Long) {
        pushOff = off
        pauseUntil = pause
        try {
            App.getInstance().getSharedPreferences("tallarel_notify", android.content.Context.MODE_PRIVATE).edit()
                .putInt("off", off)
                .putInt("pause", pause.toInt())
                .apply()
        } catch (_: Throwable) {}
    }

    fun applyPrefs(obj: JSONObject?) {
        if (obj == null || obj.optBoolean("error", true)) return
        // pushOff keeps its current value when the response lacks it, but a missing pauseUntil
        // resets to 0.
        savePrefs(obj.optInt("pushOff", pushOff), obj.optLong("pauseUntil", 0L))
    }

    suspend fun fetchPrefs() {
        val result = try { ApiClient.callApi("https://app.example/api/v2/method/account.getNotifyPrefs", emptyMap()) } catch (_: Throwable) { null }
        applyPrefs(result as? JSONObject)
    }
}
