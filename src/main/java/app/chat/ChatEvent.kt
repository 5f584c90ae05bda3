package app.chat

/** A realtime event of the open chat, as [ChatRealtime.events] gives it to the chat screen. */
sealed class ChatEvent {
    /** [userName] is typing; [at] is when the notice came (ms). */
    class Typing(val userName: String, val at: Long) : ChatEvent()

    /** The peer went on or off line; [lastSeen] in seconds. */
    class Presence(val online: Boolean, val lastSeen: Long) : ChatEvent()

    class NewMessage(val message: ChatMessage) : ChatEvent()

    class Deleted(val messageId: Long) : ChatEvent()

    /** The message [messageId] now reads [text]. */
    class Edited(val messageId: Long, val text: String) : ChatEvent()
}
