package app.push.action

import androidx.core.app.NotificationCompat
import ir.tallarel.network.compose.push.NotificationActionReceiver

/**
 * Builds the notification actions for a post push through
 * `NotificationActionReceiver.postActions`.
 */
class ReplyActionFactory(
    private val holder: PushNotifier,
    private val postIdLong: Long,
    private val isReply: Boolean,
) : (Int, String?) -> List<NotificationCompat.Action> {
    /**
     * Returns the list of postActions, with isReply and the notification id passed
     * through unchanged.
     */
    override operator fun invoke(notificationId: Int, sender: String?): List<NotificationCompat.Action> =
        NotificationActionReceiver.postActions(
            holder.context, postIdLong, notificationId, sender, isReply,
        )
}
