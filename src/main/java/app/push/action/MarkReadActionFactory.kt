package app.push.action

import ir.tallarel.network.compose.push.NotificationActionReceiver

/**
 * Builds the notification actions for a post push through
 * `NotificationActionReceiver.postActions`.
 */
class MarkReadActionFactory(
    private val holder: PushNotifier,
    private val postIdLong: Long,
    private val isReply: Boolean,
) : (Int, String) -> Any? {
    /**
     * Makes the same call as ReplyActionFactory and returns postActions' untyped result unchanged.
     */
    override operator fun invoke(notificationId: Int, sender: String): Any? =
        NotificationActionReceiver.postActions(
            holder.context, postIdLong, notificationId, sender, isReply,
        )
}
