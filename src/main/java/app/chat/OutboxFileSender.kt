package app.chat

import api.ApiClient
import app.push.action.MessageSource
import org.json.JSONObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import ui.components.MessageKind
import ui.components.postMessage

/**
 * Uploads the file of an outbox entry and then sends it as a chat message.
 * Problems are reported through [postMessage] and recorded in [AttachmentStore].
 */
class OutboxFileSender(
    private val outboxKey: String,
    private val isPersian: Boolean,
    private val maxBytes: Long,
    private val mimeType: String,
    private val message: ChatMessage,
    private val chatId: Int,
    private val onReconcileIdLookup: (Continuation<File?>) -> Any?,
    private val sessionId: Long,
    private val apiPath: String,
    private val urlSuffix: String,
    private val uploadTimeoutMs: Long,
    private val serverRetryMs: Long,
    private val uploadRetryMs: Long
) {
    // Marks the store entry failed; it stays so the message shows as not sent.
    private val markFailed = KeySelector.sizedCopy as (PendingUploads.Upload) -> PendingUploads.Upload

    /** Upload + send the file. */
    suspend fun run(scope: CoroutineScope) {
        // The file comes from FileReadCoroutine on the IO dispatcher. A null result marks the
        // entry failed, shows an error and stops before any size check or upload.
        val file = withContext(Dispatchers.IO) {
            // The reader is a suspend lambda in its compiled form (it takes the continuation).
            FileReadCoroutine { suspendCoroutineUninterceptedOrReturn<File?> { onReconcileIdLookup(it) } }
        }
        if (file == null) {
            AttachmentStore.updateUpload(outboxKey, markFailed)
            val err = if (isPersian) "فایل خوانده نشد" else "Couldn't read the file"
            postMessage(err, MessageKind.Error)
            return
        }
        // Size guard.
        if (file.length() > maxBytes) {
            // Integer division, so 52428800 bytes is shown as 50 MB. A limit below 1 MB is shown
            // as 0.
            val mb = maxBytes / (1024 * 1024)
            AttachmentStore.updateUpload(outboxKey, KeySelector.sizedCopyAlt as (PendingUploads.Upload) -> PendingUploads.Upload)
            val err = if (isPersian) "حجم فایل بیشتر از حد مجاز است (حداکثر $mb مگابایت)"
            else "File is too large (max $mb MB)"
            postMessage(err, MessageKind.Error)
            return
        }

        // GIF and WebP files are read first; if that yields nothing the file is uploaded.
        val canCache = mimeType == "image/gif" || mimeType == "image/webp"
        // For GIF and WebP, a non-null read result is used as the URL without uploading. Other
        // types always go to ImageUploadTask.
        // The URL of an earlier upload of the same file is kept beside it, in "<name>.url".
        val urlFile = File(file.path + ".url")
        val bundled = if (canCache) withContext(Dispatchers.IO) {
            runCatching { String(FileContentReader(urlFile, null).invoke(this, null) as ByteArray).trim().ifBlank { null } }.getOrNull()
        } else null
        val uploadResult = bundled?.let { NamedText(it, null) }
            ?: withContext(Dispatchers.IO) {
                ImageUploadTask(file, mimeType, sessionId, outboxKey)
            }
        // Only a fresh upload that returned a URL is written back. A result taken from
        // FileContentReader is not written again.
        if (bundled == null && uploadResult.text != null) {
            if (mimeType == "image/gif" || mimeType == "image/webp") {
                withContext(Dispatchers.IO) {
                    WriteTextFile(urlFile, uploadResult, null).invoke(this, null)
                }
            }
        }
        val remoteUrl = uploadResult.text
        if (remoteUrl == null) {
            // A failed upload marks the entry failed. The result's own label is preferred over the
            // generic message.
            AttachmentStore.updateUpload(outboxKey, markFailed)
            val err = uploadResult.label ?: (if (isPersian) "ارسال فایل نشد" else "Upload failed")
            postMessage(err, MessageKind.Error)
            return
        }

        AttachmentStore.updateUpload(outboxKey, KeySelector.resetCopy as (PendingUploads.Upload) -> PendingUploads.Upload)

        // Copy the local file into the cache entry of the uploaded URL.
        if (message.imgUrl.startsWith("file://")) {
            // Anything after '#' is stripped before the path is used.
            val localPath = message.imgUrl.substringBefore('#')
            if (!VoicePlayer.isCached(remoteUrl)) {
                runCatching {
                    val source = File(localPath.removePrefix("file://"))
                    val target = VoicePlayer.cacheFileFor(remoteUrl)
                    // An existing cache file is never overwritten. cacheVersion still increases
                    // when nothing was copied, and copy errors are swallowed, so the send
                    // continues.
                    if (source.exists() && !target.exists()) {
                        source.copyTo(target)
                    }
                    VoicePlayer.cacheVersion.value = VoicePlayer.cacheVersion.value + 1
                }
            }
        }

        // Send; a failed request counts as an unsuccessful send.
        val res = runCatching {
            // An exception becomes a null result and is handled like a response with "error" true.
            ApiClient.sendMessage(
                sessionId, chatId, apiPath, remoteUrl + urlSuffix,
                uploadTimeoutMs, serverRetryMs,
                replyToId = uploadRetryMs
            )
        }.getOrNull()
        // The event's chatId comes from the response when present, otherwise from the local
        // chatId.
        if (res != null && !res.optBoolean("error", false)) {
            // Success — drop the store entry.
            AttachmentStore.uploadStates.value = AttachmentStore.uploadStates.value - outboxKey
            MessageSource.events.tryEmit(
                JSONObject().put("event", "outbox.sent").put("localKey", outboxKey)
                    .put("chatId", res.optInt("chatId", chatId)).put("result", res)
            )
        } else {
            AttachmentStore.updateUpload(outboxKey, markFailed)
            val err = if (isPersian) "پیام ارسال نشد" else "Couldn't send the message"
            postMessage(err, MessageKind.Error)
        }
    }
}
