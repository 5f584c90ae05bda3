package app.push.action

import ir.tallarel.network.compose.push.NotificationActionReceiver

/**
 * Builds the notification actions for a post push through
 * `NotificationActionReceiver.postActions`.
 */
class ReplyActionFactory(
    private val holder: PushNotifier,
    private val postIdLong: Long,
    private val isReply: Boolean,
) : (Int, String) -> Any? {
    /**
     * Returns the untyped result of postActions, with isReply and the notification id passed
     * through unchanged.
     */
    override operator fun invoke(notificationId: Int, sender: String): Any? =
        NotificationActionReceiver.postActions(
            holder.context, postIdLong, notificationId, sender, isReply,
        )
}
