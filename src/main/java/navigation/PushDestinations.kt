package navigation

/**
 * Where a tapped push notification leads. TallarelComposeActivity.handlePushIntent offers one to
 * NavFlows.offerPending, and the shell opens it once the user is signed in.
 */
sealed interface PushDestination

data class ChatDestination(
    val chatId: Int,
    val chatType: Int,
    val chatTitle: String,
    val profileId: Long,
) : PushDestination

data class PostDestination(val postId: Long) : PushDestination

data class ProfileDestination(val profileId: Long) : PushDestination

object OpenNotifications : PushDestination
