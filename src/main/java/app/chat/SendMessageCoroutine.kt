/*
 * Sends one message through ApiClient under a shared mutex and folds the reply into the caller's
 * Compose state. Failures mark the pending copy, matched by clientMessageId against localKey, as
 * failed. Success adopts any returned chat ids and then takes one of two paths. If clientMessageId
 * is not in the acked set, it reconciles the pending copy with the server's message. If it is, it
 * consumes that entry and acknowledges the server id.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

suspend fun sendMessageCoroutine(
    sendMutex: Mutex,
    currentUserId: Long,
    clientMessageId: String,
    userId: Long,
    authToken: String,
    isGroup: Boolean,
    messageText: String,
    text: String,
    replyTo: ChatMessage?,
    chatIdHolder: MutableIntState,
    fromUserIdHolder: MutableLongState,
    toUserIdHolder: MutableLongState,
    messagesHolder: MutableState<List<ChatMessage>>,
    errorMessageState: MutableState<String?>,
    sentState: MutableState<Boolean>,
    recentMessageTimes: ConcurrentHashMap<Long, Long>,
    ackedIdsState: MutableState<Set<String>>,
    ackedServerIdsState: MutableState<Set<Long>>,
    messageIdsState: MutableState<Set<String>>
) {
    try {
        // Only one message is sent at a time
        val json: JSONObject = sendMutex.withLock {
            // Group sends pass an empty fourth argument and use messageText as the text when text
            // is blank; the current list size goes too, and a reply id of zero or less is sent as
            // 0.
            ApiClient.sendMessage(
                userId,
                chatIdHolder.intValue,
                authToken,
                if (isGroup) "" else messageText,
                fromUserIdHolder.longValue,
                toUserIdHolder.longValue,
                messagesHolder.value.size,
                if (isGroup && text.isBlank()) messageText else text,
                replyTo?.id?.takeIf { it > 0 } ?: 0L
            )
        }
        // The failed entry keeps its uploadProgress and only its flags change, just as in the
        // catch branch.
        if (json.optBoolean("error", false)) {
            messagesHolder.value = messagesHolder.value.map {
                if (it.localKey == clientMessageId) it.withUpload(false, true, it.uploadProgress) else it
            }
            errorMessageState.value = json.optString("error_description", "Message failed to send")
            return
        }
        // Each id changes only when the reply carries its key, so a partial reply leaves the held
        // values as they were.
        if (json.has("chatId")) chatIdHolder.intValue = json.optInt("chatId", chatIdHolder.intValue)
        if (json.has("chatFromUserId")) fromUserIdHolder.longValue = json.optLong("chatFromUserId", fromUserIdHolder.longValue)
        if (json.has("chatToUserId")) toUserIdHolder.longValue = json.optLong("chatToUserId", toUserIdHolder.longValue)
        sentState.value = true
        // Null when the reply has no message object; the pending copy is then kept, and the acked
        // path falls back to msgId.
        val serverMessage = json.optJSONObject("message")?.let { parseMessage(it, currentUserId) }
        serverMessage?.id?.let { serverId ->
            if (serverId > 0L) {
                recentMessageTimes[serverId] = System.currentTimeMillis()
            }
        }
        if (!ackedIdsState.value.contains(clientMessageId)) {
            val hasLocalCopy = messagesHolder.value.any { it.localKey == clientMessageId }
            // Swap the local pending copy for the server's, or drop it if the server's is already listed
            messagesHolder.value = when {
                // Example: the list holds ids 9 and 7 plus the pending copy; a server id of 9
                // drops the copy rather than showing it twice, while 10 replaces it in place.
                hasLocalCopy && serverMessage != null && messagesHolder.value.any { it.id == serverMessage.id } ->
                    messagesHolder.value.filter { it.localKey != clientMessageId }
                hasLocalCopy -> messagesHolder.value.map {
                    if (it.localKey == clientMessageId) {
                        (serverMessage ?: it).let { m -> m.withUpload(false, false, m.uploadProgress) }
                    } else {
                        it
                    }
                }
                // With no local copy, a new server message is appended and the list re-sorted
                // newest id first.
                serverMessage != null && messagesHolder.value.none { it.id == serverMessage.id } ->
                    (messagesHolder.value + serverMessage).sortedByDescending { it.id }
                else -> messagesHolder.value
            }
            messageIdsState.value = messagesHolder.value.map { it.localKey }.toSet()
            return
        }
        // An acked clientMessageId is consumed once, before the server id is recorded.
        ackedIdsState.value = ackedIdsState.value - clientMessageId
        val serverId = serverMessage?.id ?: json.optLong("msgId", 0L)
        if (serverId <= 0L) return
        ackedServerIdsState.value = ackedServerIdsState.value + serverId
        // A failed acknowledgement is swallowed and never reaches the error state.
        runCatching { ApiClient.acknowledgeMessage(chatIdHolder.intValue, serverId) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        messagesHolder.value = messagesHolder.value.map {
            if (it.localKey == clientMessageId) it.withUpload(false, true, it.uploadProgress) else it
        }
        errorMessageState.value = "Couldn't send message"
    }
}
