/*
 * Handles a send: a set replyingTo turns the input into an edit of that message, otherwise an
 * optimistic new message is added and sent. Edits show in the list at once, and sendMessage rolls
 * them back if the server rejects them. New messages get a local key, join pendingIds and go to
 * sendMessageCoroutine with the shared counters, mutex and job map.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import api.ApiClient
import kotlinx.coroutines.sync.Mutex
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal class SendMessageAction(
    private val inputText: MutableState<String>,
    private val isBusy: MutableState<Boolean?>,
    private val lastSendTime: Long,
    private val attemptCount: MutableIntState,
    private val replyingTo: MutableState<ChatMessage?>,
    private val scope: CoroutineScope,
    private val messages: MutableState<List<ChatMessage>>,
    private val settings: AppSettings,
    private val chatTitle: MutableState<String?>,
    private val chatId: Long,
    private val pendingReply: MutableState<ChatMessage?>,
    private val ownName: MutableState<String?>,
    private val pendingIds: MutableState<Set<String>>,
    private val listState: LazyListState,
    private val repository: Mutex,
    private val sequenceNumber: MutableLongState,
    private val updateCounter: MutableLongState,
    private val isEditing: MutableState<Boolean>,
    private val pendingJobs: ConcurrentHashMap<Long, Long>,
    private val selectedItem: MutableState<Set<String>>,
    private val pinnedIds: MutableState<Set<Long>>
) : () -> Unit {
    override fun invoke() {
        val text = inputText.value.trim()
        // Goes on only for non-blank text, when isBusy is true or null, and when hasPositiveCount
        // accepts lastSendTime and attemptCount.
        if (text.isNotEmpty() && isBusy.value != false && hasPositiveCount(lastSendTime, attemptCount)) {
            val editingMsg = replyingTo.value
            if (editingMsg != null) {
                replyingTo.value = null
                inputText.value = ""
                // The input is cleared even when the text is unchanged; only a real change updates
                // the list and calls the server.
                if (text != editingMsg.text) {
                    // Kept so that sendMessage can restore the list if the edit fails.
                    val snapshot = messages.value
                    messages.value = messages.value.map { if (it.id == editingMsg.id) ChatMessage.copy(it, it.localKey, text, it.imgUrl, it.pending, it.failed, it.messageType, it.uploadProgress, it.replyText, true, it.seen, 0x3FFFFF and (0x4 or 0x100000).inv()) else it }
                    scope.launch { sendMessage(snapshot, editingMsg, text, messages, settings, chatTitle) }
                }
                return
            }
            inputText.value = ""
            // Millisecond time plus a random int gives a key that is unlikely to clash with
            // another local send.
            val localId = "local:" + System.currentTimeMillis() + ":" + Random.Default.nextInt()
            val reply = pendingReply.value
            pendingReply.value = null
            // Seconds, not milliseconds, for the optimistic message's timestamp.
            val now = System.currentTimeMillis() / 1000L
            "".isBlank()
            val replyPreview = reply?.let { messagePreview(it, settings.usePersian) } ?: ""
            // No reply gives ""; a reply to one's own message shows a localized "You"; otherwise
            // the sender name, falling back to ownName when blank and to "" when that is null.
            val replyName = if (reply == null) "" else if (reply.isMine) {
                    if (settings.usePersian) "شما" else "You"
                } else reply.senderName.ifBlank { ownName.value } ?: ""
            // Shown right away and replaced once the server confirms the message
            // id -1, localKey, text, fromUserId, timeLabel, createAt, imgUrl, isMine, pending, then
            // the reply's id, preview and sender name; the rest empty.
            val optimisticMessage = ChatMessage(
                -1L, localId, text, chatId, "Now", now, "", true, true, false, 0, "", "", 0,
                reply?.id ?: 0L, 0f, replyPreview, replyName, "", false, false, false
            )
            // Prepended, so the new message sits at index 0 of the list.
            messages.value = listOf(optimisticMessage) + messages.value
            pendingIds.value = pendingIds.value + localId
            scope.launch { scrollToLatest(listState, messages) }
            // Both launches run independently, and the send does not wait for the scroll.
            scope.launch { sendMessageCoroutine(repository, chatId, localId, lastSendTime, text, false, "", "", reply, attemptCount, sequenceNumber, updateCounter, messages, chatTitle, isEditing, pendingJobs, selectedItem, pinnedIds, pendingIds) }
        }
    }
}

/**
 * Saves the edit of [message] to [text] on the server. The list shown already has the edit; on
 * failure it goes back to [before] and [error] gets the server's message.
 */
internal suspend fun sendMessage(
    before: List<ChatMessage>,
    message: ChatMessage,
    text: String,
    messages: MutableState<List<ChatMessage>>,
    settings: AppSettings,
    error: MutableState<String?>
) {
    // Any exception from editMessage becomes null and is handled like a server error.
    val response = runCatching { ApiClient.editMessage(message.id, text) }.getOrNull()
    if (response == null || response.optBoolean("error", false)) {
        messages.value = before
        // Uses error_description when it is present and non-blank, else the generic error text
        // from settings.
        error.value = response?.optString("error_description").orEmpty().ifBlank { settings.genericError }
    }
}
