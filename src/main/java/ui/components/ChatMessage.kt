package ui.components

/**
 * A link's preview in a chat (AudioProcessor.parseLinkObject): a web page, or a join link to a
 * group or channel, a profile or a post. [kind] is "link", "join", "profile", "post" or "chanpost";
 * [deepLink] is a join link's invite code; [type] is the chat's type (2 a channel).
 */
data class ChatMessage(
    val kind: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val url: String,
    val fromUserId: Long,
    val postId: Long,
    val deepLink: String,
    val chatTitle: String,
    val type: Int,
    val username: String,
    val chatDescription: String,
    val memberCount: Int,
)
