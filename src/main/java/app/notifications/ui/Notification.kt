package app.notifications.ui

/** One notification as [parseNotifications] reads it; [createAt] in epoch seconds. */
data class Notification(
    val id: Long,
    val type: Int,
    val user: String,
    val message: String,
    val time: String,
    val userPhoto: String,
    val fromUserId: Long,
    val postId: Long,
    val verified: Boolean,
    val unseen: Boolean,
    val createAt: Int,
    val isSystem: Boolean,
    val youFollow: Boolean,
    val backendMessage: String,
)

/** A row of the list: a notification and the ones grouped under it. */
data class NotificationItem(val notification: Notification, val grouped: List<Notification>) {
    val isUnseen: Boolean get() = notification.unseen || grouped.any { it.unseen }
}
