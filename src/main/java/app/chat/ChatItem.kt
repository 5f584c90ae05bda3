package app.chat

/** A group or channel as created or joined: what the chat screens show in its header and lists. */
data class ChatItem(
    val id: Int,
    val title: String,
    val photoUrl: String,
    val chatType: Int,
    val role: String,
    val inviteCode: String,
    val bio: String,
    val lastMessageTitle: String,
    val participantsCount: Int,
)
