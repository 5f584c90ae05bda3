package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads a cropped chat photo (group or channel [attachmentIndex]) and puts its URL into
 * [attachmentUri]; a failure shows the generic error. [uploading] is cleared at the end either way.
 */
class ChatUploadCoroutine(
    private val chatState: AppConfig,
    private val context: Context,
    private val pendingUri: Uri,
    private val uploadError: MutableState<String?>,
    private val attachmentIndex: Int,
    private val attachmentUri: MutableState<String>,
    private val uploading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val bytes = withContext(Dispatchers.IO) {
                // If openInputStream returns null, nothing is uploaded and no error is set.
                context.contentResolver.openInputStream(pendingUri)?.use { it.readBytes() }
            }
            if (bytes != null) {
                // Only the preview URL changes; title and bio are saved separately.
                attachmentUri.value = ApiClient.uploadChatPhoto(attachmentIndex, bytes)
            }
        } catch (e: CancellationException) {
            uploading.value = false
            throw e
        } catch (_: Throwable) {
            uploadError.value = chatState.genericError
        }
        // Reset on both success and failure so the save buttons are enabled again.
        uploading.value = false
    }
}
