package app.push.action

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import ir.tallarel.network.R
import ir.tallarel.network.compose.push.NotificationActionReceiver

/**
 * Builds the two chat-notification actions: "Reply" (with an inline
 * RemoteInput) and "Mark as read". Neither action opens the app UI.
 */
class NotificationActionsBuilder(
    private val holder: PushNotifier,
    private val notificationId: Int,
    private val isGroup: Boolean,
    private val messageId: Long,
    private val isPersian: Boolean,
) : (Int, String?) -> List<NotificationCompat.Action> {
    /**
     * messageIdInt is passed to the receiver for both actions, and Reply is returned first.
     */
    override operator fun invoke(messageIdInt: Int, sender: String?): List<NotificationCompat.Action> {
        val ctx = holder.context
        // Group chats reply without referencing a message
        val targetId = if (isGroup) 0L else messageId

        // Reply action — takes the reply text inline
        val replyPendingIntent = NotificationActionReceiver.actionIntent(
            ctx, "reply_chat", messageIdInt, sender,
            chatId = notificationId, profileId = targetId, expectsReply = true,
        )

        // "Mark as read" — background action that marks the chat read
        val markReadPendingIntent = NotificationActionReceiver.actionIntent(
            ctx, "read_chat", messageIdInt, sender,
            chatId = notificationId, profileId = targetId,
        )

        // Semantic actions let the system recognise these as reply and mark-as-read.
        // setShowsUserInterface(false) runs them in the background without opening the app. The
        // typed reply is stored in the intent results under "tallarel_reply_text".
        return listOf(
            NotificationCompat.Action.Builder(
                R.drawable.ic_stat_tallarel,
                if (isPersian) "پاسخ" else "Reply",
                replyPendingIntent,
            ).addRemoteInput(
                RemoteInput.Builder("tallarel_reply_text")
                    .setLabel(if (isPersian) "پاسخ…" else "Reply…")
                    .build(),
            ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setShowsUserInterface(false)
                .build(),
            NotificationCompat.Action.Builder(
                R.drawable.ic_stat_tallarel,
                if (isPersian) "خوانده شد" else "Mark as read",
                markReadPendingIntent,
            ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
                .setShowsUserInterface(false)
                .build(),
        )
    }
}
