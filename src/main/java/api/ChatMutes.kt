/*
 * Keeps a mute flag for each chat in local preferences under "mute_<chatId>" and mirrors changes
 * to the server in the background. The local write happens first, so isChatMuted sees the new
 * value at once.
 */
package api

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ChatMutes {
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isChatMuted(chatId: Int, context: Context): Boolean {
        if (chatId <= 0) return false
        return context.applicationContext.getSharedPreferences("tallarel_chat_prefs", Context.MODE_PRIVATE)
            .getBoolean("mute_$chatId", false)
    }

    fun setChatMuted(context: Context, chatId: Int, mute: Boolean) {
        if (chatId <= 0) return
        context.applicationContext.getSharedPreferences("tallarel_chat_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("mute_$chatId", mute).apply()
        // Runs on the IO scope with every error swallowed, so a failed server call leaves the
        // local flag set and the caller is never told. SupervisorJob keeps one failed launch from
        // cancelling the others.
        ioScope.launch { try { ApiClient.setChatMuted(chatId, mute) } catch (_: Throwable) {} }
    }
}
