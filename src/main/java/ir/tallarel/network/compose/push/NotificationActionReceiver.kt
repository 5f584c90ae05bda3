/*
 * Handles taps on notification buttons without opening the app. actionIntent packs the action, the
 * chat, post and profile ids and the notification id and tag into a broadcast PendingIntent, and
 * postActions builds the like, inline reply and repost buttons on top of it. onReceive reads the
 * same extra keys back and hands the work to handleChatAction on a shared IO coroutine scope. The
 * extra keys and the remote-input key tallarel_reply_text must match between the builders and
 * onReceive.
 */
package ir.tallarel.network.compose.push

import android.content.BroadcastReceiver
import android.content.Context
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import ir.tallarel.network.R
import app.i18n.Language
import app.i18n.LanguageSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.push.action.handleChatAction

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {
        /**
         * With a SupervisorJob, one failing action does not cancel the scope, so later broadcasts
         * can still launch work.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * The broadcast of one button of notification [notificationId] (posted under [tag]): the
         * action and its chat, post or profile go in the extras this receiver reads. A button that
         * takes typed text needs a mutable intent, so the system can add the text to it.
         */
        fun actionIntent(
            context: Context,
            action: String,
            notificationId: Int,
            tag: String?,
            chatId: Int = 0,
            postId: Long = 0L,
            profileId: Long = 0L,
            expectsReply: Boolean = false,
        ): PendingIntent {
            val intent = Intent(context, NotificationActionReceiver::class.java)
                // The action string keeps the buttons of one notification apart as pending intents.
                .setAction("${context.packageName}.notification.$action")
                .putExtra("a", action)
                .putExtra("post", postId)
                .putExtra("chat", chatId)
                .putExtra("profile", profileId)
                .putExtra("nid", notificationId)
                .putExtra("ntag", tag)
            // A reply button needs a mutable intent. FLAG_MUTABLE exists only from API 31, and
            // before that 0 leaves the intent mutable by default. Every other button is immutable.
            val mutability = if (expectsReply) {
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
            } else {
                PendingIntent.FLAG_IMMUTABLE
            }
            // notificationId is the request code. FLAG_UPDATE_CURRENT replaces the extras of an
            // existing equal pending intent, so a new notification with the same id and action
            // carries its own post.
            return PendingIntent.getBroadcast(context, notificationId, intent, mutability or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /** The buttons of a post push: like, reply (typed inline) and repost, all without opening the app. */
        fun postActions(
            context: Context,
            postId: Long,
            notificationId: Int,
            tag: String?,
            isFarsi: Boolean,
        ): List<NotificationCompat.Action> = listOf(
            NotificationCompat.Action.Builder(
                R.drawable.ic_stat_tallarel,
                if (isFarsi) "پسندیدن" else "Like",
                actionIntent(context, "like", notificationId, tag, postId = postId),
            ).setShowsUserInterface(false).build(),
            NotificationCompat.Action.Builder(
                R.drawable.ic_stat_tallarel,
                if (isFarsi) "پاسخ" else "Reply",
                actionIntent(context, "reply_post", notificationId, tag, postId = postId, expectsReply = true),
            ).addRemoteInput(
                RemoteInput.Builder("tallarel_reply_text")
                    .setLabel(if (isFarsi) "پاسخ…" else "Reply…")
                    .build(),
            ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setShowsUserInterface(false)
                .build(),
            NotificationCompat.Action.Builder(
                R.drawable.ic_stat_tallarel,
                if (isFarsi) "ریپست" else "Repost",
                actionIntent(context, "repost", notificationId, tag, postId = postId),
            ).setShowsUserInterface(false).build(),
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without the action extra are ignored; missing ids read as 0 and a missing tag
        // as null.
        val action = intent.getStringExtra("a") ?: return
        val postId = intent.getLongExtra("post", 0L)
        val chatId = intent.getIntExtra("chat", 0)
        val profileId = intent.getLongExtra("profile", 0L)
        val notificationId = intent.getIntExtra("nid", 0)
        val notificationTag = intent.getStringExtra("ntag")

        // Only the reply button carries remote input, so for like and repost this is an empty
        // string. The text is trimmed, so input made only of whitespace also becomes empty.
        val replyText = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence("tallarel_reply_text")
            ?.toString()
            ?.trim()
            .orEmpty()

        // If the language cannot be read, the Farsi labels are used.
        val isFarsi = try {
            LanguageSettings.getCurrentLanguage() == Language.FA
        } catch (_: Throwable) {
            true
        }

        // goAsync lets onReceive return while the coroutine runs; pendingResult is handed to
        // handleChatAction with the action data.
        val pendingResult = goAsync()

        scope.launch {
            handleChatAction(
                context = context,
                tag = notificationTag,
                notificationId = notificationId,
                action = action,
                messageIdInt = chatId,
                isPersian = isFarsi,
                pendingResult = pendingResult,
                postId = postId,
                replyText = replyText,
                postIdForReply = profileId,
            )
        }
    }
}
