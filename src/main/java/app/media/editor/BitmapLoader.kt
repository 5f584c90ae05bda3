package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A Coroutine helper to load a preview bitmap of the video from the source URI.
 * Executes on the IO dispatcher, updates the loading, bitmap, and error states.
 *
 * @param isLoading State flag indicating whether the frame is currently being loaded.
 * @param context The application context.
 * @param sourceUri The URI of the source video.
 * @param firstBitmap State holding the decoded [Bitmap].
 * @param hasError State flag indicating if the extraction failed.
 */
internal suspend fun loadPreviewBitmap(
    isLoading: MutableState<Boolean>,
    context: Context,
    sourceUri: Uri,
    firstBitmap: MutableState<Bitmap?>,
    hasError: MutableState<Boolean>
) {
    // Set before switching threads, so the loading state is visible while extraction runs.
    isLoading.value = true
    // Only the extraction runs on IO. The state writes below run back on the caller's dispatcher.
    @Suppress("UNCHECKED_CAST")
    val extractedBitmap = withContext(Dispatchers.IO, VideoLoadJob(context, sourceUri, null) as suspend CoroutineScope.() -> Bitmap?)
    firstBitmap.value = extractedBitmap
    // A null result counts as failure. A successful load clears any earlier error.
    hasError.value = extractedBitmap == null
    isLoading.value = false
}
