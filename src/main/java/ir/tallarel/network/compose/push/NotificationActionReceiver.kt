package ir.tallarel.network.compose.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import app.i18n.Language
import app.i18n.LanguageSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.push.action.ChatActionHandler

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This scope is shared for the whole process. SupervisorJob keeps one failed handler from
         * cancelling the others.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without an action there is nothing to do. Missing ids default to 0.
        val action = intent.getStringExtra("a") ?: return
        val postId = intent.getLongExtra("post", 0L)
        val chatId = intent.getIntExtra("chat", 0)
        val profileId = intent.getLongExtra("profile", 0L)
        val notificationId = intent.getIntExtra("nid", 0)
        val notificationTag = intent.getStringExtra("ntag")

        // This is empty unless the broadcast came from an inline reply.
        val replyText = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence("tallarel_reply_text")
            ?.toString()
            ?.trim()
            .orEmpty()

        // If the language cannot be read, Farsi is used.
        val isFarsi = try {
            LanguageSettings.getCurrentLanguage() == Language.FA
        } catch (_: Throwable) {
            true
        }

        // goAsync keeps the broadcast alive after onReceive returns. The pending result goes to
        // the handler, which ends the broadcast.
        val pendingResult = goAsync()

        scope.launch {
            ChatActionHandler.handle(
                appContext = context,
                notificationTag = notificationTag,
                notificationId = notificationId,
                action = action,
                chatId = chatId,
                isFarsi = isFarsi,
                pendingResult = pendingResult,
                postId = postId,
                replyText = replyText,
                profileId = profileId,
            )
        }
    }
}
