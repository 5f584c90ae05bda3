/*
 * Turns a picked attachment into an outgoing chat message through the screen's Compose states. The
 * constructor used fixes mode and what extra holds. In mode 0, invoke takes a String path, appends
 * a placeholder message, marks its local id pending, then launches a scroll and the upload side by
 * side. In mode 1, it takes a Uri, checks the size, reads audio tags, copies the content into the
 * cache and hands the file to sendLocalMessage, writing any error into status.
 */
package app.chat

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.fileSizeError
import util.querySize
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Handles a picked attachment. Mode 0 takes a local path or URL, mode 1 a content [Uri]
 * of an audio file that is copied to the cache before sending.
 */
class AttachmentLoader : (Any?) -> Unit {
    /**
     * Set only by the constructors to 0 or 1; invoke treats every value other than 0 as the Uri
     * branch.
     */
    val mode: Int
    val chatId: Long
    val scope: CoroutineScope
    val sendEnabled: MutableState<Boolean>
    val senderId: Long
    /**
     * Checked with hasPositiveCount before any send: mode 0 pairs it with senderId, mode 1 with
     * chatId.
     */
    val rateLimit: MutableIntState
    /**
     * Holds a Boolean in mode 0 and optional error text in mode 1, and invoke casts it to match.
     */
    val status: MutableState<*>
    val messages: MutableState<List<ChatMessage>>
    val pendingIds: MutableState<Set<String>>
    val listState: LazyListState
    val context: Context
    /**
     * Stored star-projected; mode 1 casts it to MutableState<ChatMessage?>, while mode 0 passes it
     * on as is.
     */
    val replyTo: MutableState<*>
    /**
     * invoke never writes these counters itself; both branches only pass them on to the sending
     * code.
     */
    val uploadedBytes: MutableLongState
    val totalBytes: MutableLongState
    val uploadState: MutableState<*>
    /**
     * Holds the upload jobs map in mode 0 and the AppConfig in mode 1; invoke casts it back by
     * mode.
     */
    val extra: Any

    constructor(
        chatId: Long,
        scope: CoroutineScope,
        sendEnabled: MutableState<Boolean>,
        senderId: Long,
        rateLimit: MutableIntState,
        status: MutableState<Boolean>,
        messages: MutableState<List<ChatMessage>>,
        pendingIds: MutableState<Set<String>>,
        listState: LazyListState,
        context: Context,
        replyTo: MutableState<*>,
        uploadedBytes: MutableLongState,
        totalBytes: MutableLongState,
        uploadState: MutableState<*>,
        uploadJobs: ConcurrentHashMap<*, *>,
    ) {
        mode = 0
        this.chatId = chatId
        this.scope = scope
        this.sendEnabled = sendEnabled
        this.senderId = senderId
        this.rateLimit = rateLimit
        this.status = status
        this.messages = messages
        this.pendingIds = pendingIds
        this.listState = listState
        this.context = context
        this.replyTo = replyTo
        this.uploadedBytes = uploadedBytes
        this.totalBytes = totalBytes
        this.uploadState = uploadState
        extra = uploadJobs
    }

    constructor(
        context: Context,
        config: AppConfig,
        sendEnabled: MutableState<Boolean>,
        chatId: Long,
        rateLimit: MutableIntState,
        status: MutableState<String?>,
        senderId: Long,
        scope: CoroutineScope,
        messages: MutableState<List<ChatMessage>>,
        pendingIds: MutableState<Set<String>>,
        replyTo: MutableState<*>,
        uploadState: MutableState<*>,
        listState: LazyListState,
        uploadedBytes: MutableLongState,
        totalBytes: MutableLongState,
    ) {
        mode = 1
        this.context = context
        extra = config
        this.sendEnabled = sendEnabled
        this.chatId = chatId
        this.rateLimit = rateLimit
        this.status = status
        this.senderId = senderId
        this.scope = scope
        this.messages = messages
        this.pendingIds = pendingIds
        this.replyTo = replyTo
        this.uploadState = uploadState
        this.listState = listState
        this.uploadedBytes = uploadedBytes
        this.totalBytes = totalBytes
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // Mode 0 needs a String path; null or any other type makes this cast throw.
                val path = arg as String
                val uploadJobs = extra as ConcurrentHashMap<*, *>
                // When sending is off or hasPositiveCount rejects senderId, the pick is dropped
                // with no message and no status change.
                if (sendEnabled.value != false && hasPositiveCount(senderId, rateLimit)) {
                    (status as MutableState<Boolean>).value = false
                    // Millis plus a random int keeps two picks in one millisecond apart, e.g.
                    // "local:1000:-42"; the random part can be negative.
                    val localId = "local:" + System.currentTimeMillis() + ":" + Random.nextInt()
                    val seconds = System.currentTimeMillis() / 1000L
                    val mediaUrl = if (path.startsWith("/")) "file://$path" else path
                    val message = ChatMessage(-1L, localId, "", chatId, "Now", seconds, mediaUrl, true, true, false, 2, "", "", 0, 0L, 0f, "", "", "", false, false, false)
                    messages.value = messages.value + message
                    pendingIds.value = pendingIds.value + localId
                    // Both coroutines start side by side; the scroll reads messages when it runs,
                    // so it reaches the placeholder just appended.
                    scope.launch(block = ScrollToLatestTask(listState, messages))
                    // The upload gets the same local id and the jobs map, and this branch does not
                    // wait for it.
                    scope.launch(
                        block = SendLocalMediaTask(
                            senderId, chatId, context, path, messages, localId, replyTo, rateLimit,
                            uploadedBytes, totalBytes, uploadState, uploadJobs, pendingIds,
                        ),
                    )
                }
            }
            else -> {
                // A null Uri does nothing; any non-Uri argument makes the cast throw.
                val uri = arg as Uri?
                if (uri != null) {
                    val config = extra as AppConfig
                    // Unlike mode 0, the rate check here pairs the counter with chatId.
                    if (sendEnabled.value != false && hasPositiveCount(chatId, rateLimit)) {
                        // 50 MB upload limit
                        var error = fileSizeError(querySize(context, uri), 52428800L)
                        // 52428800 is 50 × 1024 × 1024 bytes; only a null result from
                        // fileSizeError lets the send go ahead, and any other value ends up in
                        // status.
                        if (error == null) {
                            var title = ""
                            var artist = ""
                            var durationSeconds = 0
                            // Any failure inside leaves title, artist and duration at their
                            // defaults; finally still releases the retriever.
                            runCatching {
                                val retriever = MediaMetadataRetriever()
                                try {
                                    retriever.setDataSource(context, uri)
                                    title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: ""
                                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: ""
                                    val durationMs = retriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                        ?.toLongOrNull() ?: 0L
                                    // Truncated to whole seconds: 185900 ms gives 185, and a
                                    // missing or non-numeric duration gives 0.
                                    durationSeconds = (durationMs / 1000L).toInt()
                                } finally {
                                    retriever.release()
                                }
                            }
                            // Fall back to the file name without its extension
                            if (title.isBlank()) {
                                val displayName = runCatching {
                                    context.contentResolver
                                        .query(uri, arrayOf("_display_name"), null, null, null)
                                        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
                                }.getOrNull()
                                // Only the last dot is cut: "live.set.mp3" gives "live.set", a
                                // name without a dot stays whole, and a failed query gives an
                                // empty title.
                                title = (displayName ?: "").substringBeforeLast('.')
                            }
                            // Unknown content types fall back to audio/mpeg, and a type
                            // MimeTypeMap cannot map falls back to the extension mp3.
                            val mimeType = context.contentResolver.getType(uri) ?: "audio/mpeg"
                            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "mp3"
                            // Copy the content into the cache so it can be uploaded as a file
                            val file = runCatching {
                                val outbox = File(context.cacheDir, "outbox")
                                outbox.mkdirs()
                                val target = File(outbox, "m_" + System.currentTimeMillis() + "." + extension)
                                context.contentResolver.openInputStream(uri)?.use { input ->
                                    FileOutputStream(target).use { output -> input.copyTo(output, 8192) }
                                }
                                // A missing or empty copy counts as unreadable, as does any
                                // exception in this block, and leads to the error below.
                                if (target.length() > 0L) target else null
                            }.getOrNull()
                            if (file != null) {
                                // Caption example: 185 seconds, title "My Song" and no artist give
                                // #music=185&t=My%20Song&a=; the title is cut to 80 characters and
                                // the artist to 60 before encoding, and a CacheFileCleaner for the
                                // copy goes along.
                                sendLocalMessage(
                                    config, senderId, scope, chatId, sendEnabled as MutableState<Boolean?>, rateLimit,
                                    replyTo as MutableState<ChatMessage?>, uploadState as MutableState<String>, messages, pendingIds,
                                    listState, uploadedBytes, totalBytes,
                                    "file://" + file.absolutePath,
                                    "#music=" + durationSeconds + "&t=" + Uri.encode(title.take(80)) +
                                        "&a=" + Uri.encode(artist.take(60)),
                                    "", mimeType, 52428800L, CacheFileCleaner(file, null),
                                )
                                return
                            }
                            // Reached only when the copy failed; the text picked by
                            // config.isPersian then goes into status, as a size error does.
                            error = if (config.isPersian) {
                                "\u0641\u0627\u06cc\u0644 \u062e\u0648\u0627\u0646\u062f\u0647 \u0646\u0634\u062f"
                            } else {
                                "Couldn't read the file"
                            }
                        }
                        (status as MutableState<String?>).value = error
                    }
                }
            }
        }
    }
}
