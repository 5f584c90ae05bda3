/*
 * Runs one local media send as a coroutine body. invoke finds the placeholder by localKey,
 * resolves the file and its MIME type, and registers its job and a pending upload entry. It then
 * passes all of this to AttachmentStore.runUpload. The job entry and the pending id for that key
 * are removed whether the upload ends, fails or is cancelled.
 */
package app.chat

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation

/**
 * Uploads the picked local file [path] whose placeholder [localKey] AttachmentLoader already
 * listed, and sends it (AttachmentStore.runUpload, as sendLocalMessage does); the chat replaces
 * the placeholder on the "outbox.sent" event. [groupId] and the two user-id states are the ones
 * sendLocalMessage takes at the same places.
 */
class SendLocalMediaTask(
    private val peerId: Long,
    private val myUserId: Long,
    private val context: Context,
    private val path: String,
    private val messages: MutableState<List<ChatMessage>>,
    private val localKey: String,
    private val replyTo: MutableState<*>,
    private val groupId: MutableIntState,
    private val chatFromUserId: MutableLongState,
    private val chatToUserId: MutableLongState,
    private val uploadState: MutableState<*>,
    private val uploadJobs: ConcurrentHashMap<*, *>,
    private val pendingIds: MutableState<Set<String>>,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // If messages holds no placeholder for this key, nothing is uploaded and no state changes.
        val message = messages.value.firstOrNull { it.localKey == localKey } ?: return
        val file = File(path.removePrefix("file://"))
        // The MIME type comes from the lowercased extension and is null for an unknown one.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
        // Only a ChatMessage reply with a positive id is sent; anything else becomes 0.
        val replyId = (replyTo.value as? ChatMessage)?.id?.takeIf { it > 0L } ?: 0L
        val jobs = uploadJobs as ConcurrentHashMap<String, Job>
        // The running job stays reachable under localKey until the finally block removes it.
        scope.coroutineContext[Job]?.let { jobs[localKey] = it }
        val uploads = AttachmentStore.uploadStates
        // The upload entry starts at progress 0 before runUpload begins.
        uploads.value = uploads.value + (localKey to PendingUploads.Upload(localKey, groupId.intValue, peerId, message, 0f, false))
        val readFile: (Continuation<File?>) -> Any? = { file }
        try {
            AttachmentStore.runUpload(
                localKey, AttachmentStore.isPersian(), 52428800L, mimeType, message, groupId.intValue, readFile,
                peerId, "", "", chatFromUserId.longValue, chatToUserId.longValue, replyId,
            )
        } finally {
            jobs.remove(localKey)
            pendingIds.value = pendingIds.value - localKey
        }
    }
}
