/*
 * Reconciles the server's list of muted chats with the "mute_<id>" flags in preferences. Once
 * "mutes_uploaded" is set, the server wins and local-only mutes are removed. Before that,
 * local-only mutes are first sent to the server and kept. An exception or an error response ends
 * the sync without changes.
 */
package api

import android.content.SharedPreferences
import org.json.JSONObject

class MuteSyncer(private val preferences: SharedPreferences) {
    suspend fun syncMutes() {
        // The method name in the URL is replaced before the call. Any exception becomes null,
        // which the next line treats as a failed sync.
        val response = try { ApiClient.callApi("https://app.example/api/v2/method/chat.notify".replace("chat.notify", "chat.mutes"), emptyMap()) } catch (_: Throwable) { null }
        val obj      = response as? JSONObject ?: return
        if (obj.optBoolean("error", true)) return

        val server = HashSet<Int>()
        obj.optJSONArray("items")?.let { arr ->
            for (i in 0 until arr.length()) {
                val id = arr.optJSONObject(i)?.optInt("chatId", 0) ?: 0
                if (id > 0) server += id
            }
        }

        // Only keys whose value is boolean true count, so flags saved as false are ignored.
        val local = preferences.all
            .filterKeys { it.startsWith("mute_") }
            .filterValues { it == true }
            .keys
            .mapNotNull { it.removePrefix("mute_").toIntOrNull() }
            .toSet()

        val editor   = preferences.edit()
        val uploaded = preferences.getBoolean("mutes_uploaded", false)

        if (uploaded) {
            (local - server).forEach { editor.remove("mute_$it") }
        } else {
            // First sync: push locally muted chats to the server before merging
            var allUploaded = true
            (local - server).forEach { id ->
                try { if (ApiClient.setChatMuted(id, true).optBoolean("error", true)) allUploaded = false } catch (_: Throwable) { allUploaded = false }
            }
            // Local mutes are merged into the server set even if some uploads failed, so they stay
            // muted locally. The flag then stays unset, and the next sync tries those chats again.
            server.addAll(local)
            if (allUploaded) editor.putBoolean("mutes_uploaded", true)
        }

        server.forEach { editor.putBoolean("mute_$it", true) }
        editor.apply()
    }
}
