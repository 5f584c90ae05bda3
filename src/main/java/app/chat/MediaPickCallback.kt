/*
 * Handles one picked Uri, with the branch fixed by variant when the callback is built. Both
 * branches clear errorState first. Variant 0 checks the caller's send and upload gates and rejects
 * oversized files through urlState. Otherwise it hands a tagged video message to sendLocalMessage.
 * Every other variant passes the Uri and the shared states to attachPickedMedia. All state holders
 * belong to the caller and are written in place.
 */
package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import app.util.fileSizeError
import kotlinx.coroutines.CoroutineScope
import util.querySize

/** Callback for a picked Uri: variant 0 sends it as a video, any other variant attaches it. */
class MediaPickCallback(
    private val errorState: MutableState<String?>,
    private val context: Context,
    private val sendingState: MutableState<Boolean?>,
    private val maxBytes: Long,
    private val uploadCounter: MutableIntState,
    private val urlState: MutableState<String?>,
    private val captionState: MutableState<String>,
    private val uploader: AppConfig,
    private val sessionId: Long,
    private val scope: CoroutineScope,
    private val mediaState: MutableState<ChatMessage?>,
    private val titleState: MutableState<String>,
    private val subtitleState: MutableState<List<ChatMessage>>,
    private val flagState: MutableState<Set<String>>,
    private val listState: LazyListState,
    private val elapsedMs: MutableLongState,
    private val totalMs: MutableLongState,
    private val variant: Int
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        when (variant) {
            // Video: checked against the 50 MB limit, then sent with the current caption
            0 -> {
                errorState.value = null
                // Proceeds unless sendingState is false, and only when hasPositiveCount allows
                // another upload.
                if (sendingState.value != false && hasPositiveCount(maxBytes, uploadCounter)) {
                    // querySize gives the picked file's size, and fileSizeError returns text only
                    // when that size breaks the limit. A null result means the file may be sent.
                    val error = fileSizeError(querySize(context, uri), 52428800L)
                    // On a size error the message goes to urlState, not errorState. The caption is
                    // left untouched, because clearing happens only in the send branch.
                    if (error != null) {
                        urlState.value = error
                    } else {
                        // The caption is read and trimmed before the field is emptied, so the text
                        // typed along with the pick travels with this video.
                        val caption = captionState.value.trim().toString()
                        captionState.value = ""
                        // ContentResolver.getType returns null for types it can't tell, so
                        // video/mp4 is assumed then. The same MIME type goes to both
                        // sendLocalMessage and ExtensionResolver.
                        val resolvedMime = context.contentResolver.getType(uri) ?: "video/mp4"
                        // The whole Uri string is used as the name, not a file name taken from it.
                        val name = uri.toString()
                        // Besides the caller's states, this passes the name, the #video tag, the
                        // trimmed caption, the MIME type and the same byte limit used for the size
                        // check.
                        sendLocalMessage(
                            uploader, sessionId, scope, maxBytes, sendingState, uploadCounter,
                            mediaState, titleState, subtitleState, flagState, listState, elapsedMs, totalMs,
                            name, "#video", caption, resolvedMime, 52428800L,
                            ExtensionResolver(context, uri, resolvedMime, null)
                        )
                    }
                }
            }
            else -> {
                errorState.value = null
                // Unlike variant 0, this branch does not pass errorState on, and it checks no size
                // or send gate before the call.
                attachPickedMedia(
                    context, sendingState, maxBytes, uploadCounter, urlState,
                    captionState, uploader, sessionId, scope, mediaState, titleState, subtitleState,
                    flagState, listState, elapsedMs, totalMs, uri, false
                )
            }
        }
    }
}
