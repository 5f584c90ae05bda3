package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Removes a message from the screen, reply and edit state, and cached buckets. Only messages with
 * a positive id are deleted on the server (RemoveUserJob).
 */
internal class RemoveMessageAction(
    private val message: ChatMessage,
    private val selectedMessage: MutableState<ChatMessage?>,
    private val editingMessage: MutableState<ChatMessage?>,
    private val inputText: MutableState<String>,
    private val pendingReply: MutableState<ChatMessage?>,
    private val channelId: Int,
    private val chatId: Long,
    private val scope: CoroutineScope,
    private val messages: MutableState<List<ChatMessage>>,
    private val pendingIds: MutableState<Set<String>>,
    private val deletedLocalKeys: MutableState<Set<String>>,
    private val deletedIds: MutableState<Set<Long>>,
    private val attemptCount: MutableIntState,
    private val settings: AppSettings,
    private val chatTitle: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedMessage.value = null
        // Matching is by localKey, so unconfirmed messages match too.
        if (editingMessage.value?.localKey == message.localKey) {
            editingMessage.value = null
            inputText.value = ""
        }
        if (pendingReply.value?.localKey == message.localKey) pendingReply.value = null
        // The list from before removal is passed to RemoveUserJob.
        val previous = messages.value
        messages.value = messages.value.filterNot { it.localKey == message.localKey }
        pendingIds.value = pendingIds.value - message.localKey
        val messageId = message.id
        // Drop the message from every cached bucket of this chat
        synchronized(MessageQueue.INSTANCE) {
            if (messageId > 0L) {
                // The second, channel-wide key applies only when channelId is positive.
                listOf(MessageQueue.bucketKey(channelId, chatId), if (channelId > 0) "c" + channelId else "").forEach { storageKey ->
                    val bucket = MessageQueue.buckets.get(storageKey) ?: return@forEach
                    // Each bucket is replaced with a new one that keeps its title and photo.
                    MessageQueue.buckets.put(storageKey, Album(bucket.title, bucket.photo, bucket.items.filterNot { (it as ChatMessage).id == messageId }))
                }
            }
        }
        // A non-positive id means there is no server id. Only the upload state is dropped and the
        // localKey recorded as deleted.
        if (message.id <= 0L) {
            AttachmentStore.uploadStates.value = AttachmentStore.uploadStates.value - message.localKey
            deletedLocalKeys.value = deletedLocalKeys.value + message.localKey
        } else {
            deletedIds.value = deletedIds.value + message.id
            scope.launch { RemoveUserJob(message, previous, attemptCount, deletedIds, messages, pendingIds, settings, chatTitle).run() }
        }
    }
}
