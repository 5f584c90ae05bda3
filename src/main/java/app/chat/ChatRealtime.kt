package app.chat

import app.push.action.MessageSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import org.json.JSONObject

/** The realtime events of one chat (from [MessageSource]) as [ChatEvent]s. */
object ChatRealtime {
    /**
     * Events of the chat [groupId] (a private chat's id too, once known); while it is 0, those
     * sent by [peerId]. Typing notices of the user [myId] are left out; messages they sent (echoed by ApiClient.sendMessage) come through.
     */
    fun events(myId: Long, peerId: Long, groupId: Int): Flow<ChatEvent> =
        MessageSource.events
            .filter { forChat(it, peerId, groupId) }
            .mapNotNull { evt ->
                when (evt.optString("event")) {
                    "typing" -> {
                        val userId = evt.optLong("userId")
                        if (userId > 0 && userId != myId) ChatEvent.Typing(evt.optString("name"), System.currentTimeMillis()) else null
                    }
                    "message.new" -> ChatEvent.NewMessage(parseMessage(evt, myId))
                    "message.removed" -> evt.optLong("msgId").takeIf { it > 0 }?.let { ChatEvent.Deleted(it) }
                    "message.edited" -> evt.optLong("msgId").takeIf { it > 0 }?.let { ChatEvent.Edited(it, evt.optString("message")) }
                    else -> null
                }
            }

    private fun forChat(evt: JSONObject, peerId: Long, groupId: Int): Boolean {
        val chatId = evt.optInt("chatId")
        if (groupId > 0) return chatId == groupId
        return peerId > 0 && (evt.optLong("fromUserId") == peerId || evt.optLong("userId") == peerId)
    }
}
