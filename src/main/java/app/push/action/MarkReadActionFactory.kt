package app.push.action

import androidx.core.app.NotificationCompat
import ir.tallarel.network.compose.push.NotificationActionReceiver

/**
 * Builds the notification actions for a post push through
 * `NotificationActionReceiver.postActions`.
 */
class MarkReadActionFactory(
    private val holder: PushNotifier,
    private val postIdLong: Long,
    private val isReply: Boolean,
) : (Int, String?) -> List<NotificationCompat.Action> {
    /**
     * Makes the same call as ReplyActionFactory and returns postActions' list unchanged.
     */
    override operator fun invoke(notificationId: Int, sender: String?): List<NotificationCompat.Action> =
        NotificationActionReceiver.postActions(
            holder.context, postIdLong, notificationId, sender, isReply,
        )
}
