/*
 * Handles the result of an image crop by starting an upload for the cropped uri. The shared
 * uploading flag guards against overlapping uploads. When an upload is allowed, the callback sets
 * the flag and clears the previous error, then launches ChatUploadCoroutine in the given scope.
 * The coroutine receives those same states and the attachment slot to fill.
 */
package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.i18n.AppConfig

/**
 * Upload cropped image.
 */
class ChatImageCropCallback(
    private val cropping: MutableState<Uri?>,
    private val scope: CoroutineScope,
    private val uploading: MutableState<Boolean>,
    private val uploadError: MutableState<String?>,
    private val chatState: AppConfig,
    private val context: Context,
    private val attachmentIndex: Int,
    private val attachmentUri: MutableState<String>,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        // The crop uri is cleared before the guard, so it is reset even when a second upload is
        // refused.
        cropping.value = null
        // If an upload is already in flight, this crop result is dropped and nothing is launched.
        if (uploading.value) return
        uploading.value = true
        uploadError.value = null
        // ChatUploadCoroutine serves as the launch block and receives the same uploading and
        // uploadError states set just above.
        scope.launch(
            block = ChatUploadCoroutine(
                chatState = chatState,
                context = context,
                pendingUri = uri,
                uploadError = uploadError,
                attachmentIndex = attachmentIndex,
                attachmentUri = attachmentUri,
                uploading = uploading,
            ),
        )
    }
}
