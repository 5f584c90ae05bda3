package notifications

import app.chat.ChatMessage
import app.chat.parseMessages
import org.json.JSONObject

/** Reads the messages of a chat.get reply; the chat screen's parser does the work. */
object MessageParser {
    /** The reply's "messages" (or "items"), oldest first; [myUserId] marks the own ones. */
    fun parseMessages(json: JSONObject, myUserId: Long): List<ChatMessage> = json.parseMessages(myUserId)
}
