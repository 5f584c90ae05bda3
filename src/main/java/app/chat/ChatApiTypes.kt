package app.chat

/**
 * A chat as [api.ApiClient.openChat] gives it to the chat screen: the header fields and the newest
 * page of messages (oldest first). [error] is set, and the rest left at defaults, when the chat
 * could not be loaded.
 */
data class OpenedChat(
    val error: String? = null,
    val groupId: Int = 0,
    /** 0 private chat, 1 group, 2 channel. */
    val kind: Int = 0,
    val role: String = "",
    val memberCount: Int = 0,
    val username: String = "",
    val canPost: Boolean = true,
    val verified: Boolean = false,
    val premium: Boolean = false,
    val online: Boolean = false,
    val lastSeen: Long = 0L,
    val messages: List<ChatMessage> = emptyList(),
    val newestMessageId: Long = 0L,
    val readUpToId: Long = 0L,
    val firstUnreadId: Long = 0L,
    val hasOlder: Boolean = false,
)

/** The other side of a private chat. */
data class ChatPeer(val name: String, val photo: String, val username: String)

/** What the chat screen reads of a group or channel it belongs to. */
data class GroupChatInfo(val kind: Int, val role: String, val memberCount: Int, val username: String, val canPost: Boolean)
