package app.chat

/** Click payloads of the messages tab that are not a chat row ("__chat__…"). */
object ItemAction {
    const val SAVED_MESSAGES = "__saved_messages__"
}
