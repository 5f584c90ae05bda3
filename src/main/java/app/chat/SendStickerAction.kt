/*
 * Sends a sticker as an image message and reconciles the local placeholder, found by senderKey,
 * with the server's reply. run first gets an image URL from resolveUrl, which tries a cached path,
 * then a ".url" file beside the sticker, then an upload. It then calls ApiClient.sendMessage with
 * empty text. On success it takes any chat ids in the response and swaps in the server's message.
 * On failure the placeholder is marked through replaceSenderMessages and errorMessage is set.
 * Cancellation is always rethrown, not reported as a failure.
 */
package app.chat

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stickers.StickerStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class SendStickerAction(
    private val fromUserId: Long,
    private val toUserId: Long,
    private val context: Context,
    private val filePath: String,
    private val messages: MutableState<List<ChatMessage>>,
    private val senderKey: String,
    private val errorMessage: MutableState<String>,
    private val chatId: MutableIntState,
    private val chatFromUserId: MutableLongState,
    private val chatToUserId: MutableLongState,
    private val isUpdated: MutableState<Boolean>,
    private val recentMessageTimes: ConcurrentHashMap<Long, Long>,
    private val messageIds: MutableState<Set<String>>,
) {
    suspend fun run() {
        try {
            val url = resolveUrl().orEmpty()
            // resolveUrl returning null becomes an empty string here, so a failed upload ends the
            // send before any message request.
            if (url.isBlank()) { markFailed("Sticker upload failed"); return }
            // runCatching would also catch coroutine cancellation, so onFailure rethrows it and
            // only other errors become a null response.
            val response = runCatching {
                ApiClient.sendMessage(
                    fromUserId, chatId = chatId.intValue, text = "", imgUrl = url,
                    chatFromUserId = chatFromUserId.longValue, chatToUserId = chatToUserId.longValue,
                )
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
            if (response == null) { markFailed("Couldn't send sticker"); return }
            // A server-side error marks the placeholder like markFailed does, but shows the
            // server's description instead of fixed text.
            if (response.optBoolean("error", false)) {
                messages.value = replaceSenderMessages()
                errorMessage.value = response.optString("error_description", "Message failed to send")
                return
            }
            // Each id is overwritten only when its key is present, so a reply without them keeps
            // the current chat ids.
            if (response.has("chatId")) chatId.intValue = response.optInt("chatId", chatId.intValue)
            if (response.has("chatFromUserId")) chatFromUserId.longValue = response.optLong("chatFromUserId", chatFromUserId.longValue)
            if (response.has("chatToUserId")) chatToUserId.longValue = response.optLong("chatToUserId", chatToUserId.longValue)
            isUpdated.value = true
            val serverMessage = response.optJSONObject("message")?.let { parseMessage(it, toUserId) }
            serverMessage?.takeIf { it.id > 0 }?.let { recentMessageTimes[it.id] = System.currentTimeMillis() }
            // If the server message's id is already in the list, the placeholder is dropped to
            // avoid a duplicate. Otherwise it is replaced by the server message, or by the local
            // message carrying the URL when the reply has none.
            val newMessages = if (serverMessage != null && messages.value.any { it.id == serverMessage.id }) {
                messages.value.filter { it.localKey != senderKey }
            } else messages.value.map {
                if (it.localKey == senderKey) serverMessage?.withUpload(false, false, serverMessage.uploadProgress) ?: sentWithUrl(it, url) else it
            }
            messages.value = newMessages
            // The id set is rebuilt from the final list, so it drops the placeholder's key
            // whenever the placeholder was removed.
            messageIds.value = newMessages.map { it.localKey }.toSet()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            markFailed("Couldn't send sticker")
        }
    }

    private suspend fun resolveUrl(): String? {
        // A URL from the cached path returns at once, with no file read or upload.
        withContext(Dispatchers.IO) { ResolveCachedPath(context, filePath, null).invoke(this, null) as String? }?.let { return it }
        val user = fromUserId
        val file = withContext(Dispatchers.IO) { StickerStore.resolveStickerFile(context, filePath) } ?: File(filePath)
        // The type comes only from the extension, so "a.gif" is sent as image/png.
        val mime = if (file.name.endsWith(".webp")) "image/webp" else "image/png"
        // The URL of an earlier upload of the same file is kept beside it, in "<name>.url" (as
        // OutboxFileSender keeps it).
        val urlFile = File(file.path + ".url")
        // An unreadable or blank ".url" file counts as absent and leads to a fresh upload.
        withContext(Dispatchers.IO) {
            runCatching { String(ReadFileBytesSuspend(urlFile, null).invoke(this, null) as ByteArray).trim().ifBlank { null } }.getOrNull()
        }?.let { return it }
        val uploaded = ApiClient.uploadFile(file, mime, user) ?: return null
        withContext(Dispatchers.IO) { DeleteCachedFile(urlFile, uploaded, null).invoke(this, null) }
        return uploaded
    }

    private fun replaceSenderMessages() = messages.value.map { if (it.localKey == senderKey) it.withUpload(false, true, it.uploadProgress) else it }

    /** [message] sent, showing [url]: every field but imgUrl (0x40), pending and failed (0x300) kept. */
    private fun sentWithUrl(message: ChatMessage, url: String) = ChatMessage.copy(
        message, message.localKey, message.text, url, false, false, message.messageType, message.uploadProgress,
        message.replyText, message.edited, message.seen, 0x3FFFFF and 0x340.inv(),
    )
    private fun markFailed(text: String) { messages.value = replaceSenderMessages(); errorMessage.value = text }
}
