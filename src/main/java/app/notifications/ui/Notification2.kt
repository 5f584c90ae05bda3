package app.notifications.ui

/**
 * One notification as the tabbed pager and its row actions read it: [type] picks the tab, [likes]
 * and [groupId] group like notifications, [targetId] / [senderId] are what a tap opens (the
 * sender only when not [senderHidden]), [openTime] when it was opened (0 if never).
 */
data class Notification2(
    val id: Long,
    val type: Int,
    val likes: Int,
    val groupId: Long,
    val targetId: Long,
    val senderId: Long,
    val senderHidden: Boolean,
    val openTime: Long,
)
