/*
 * Runs ThumbnailLoader on Dispatchers.Default, passing every argument through unchanged and
 * suspending the caller until it returns.
 */
package app.media.editor

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Needs a calling coroutine; cancelling that coroutine also cancels the withContext block.
 */
internal suspend fun CoroutineScope.MediaExportCoroutine(
    context: Context,
    uri: Uri,
    durationMs: Long,
    keepAudio: Boolean,
    startMsState: MutableLongState,
    rotationState: MutableIntState,
    flipState: MutableIntState,
    trimStartState: MutableLongState,
    trimEndState: MutableLongState,
    positionState: MutableLongState,
    thumbnailsState: MutableState<List<ImageBitmap>>,
    errorState: MutableState<String?>,
) {
    // Switching to Dispatchers.Default moves this work off the calling dispatcher, whose thread is
    // freed while the caller suspends.
    withContext(Dispatchers.Default) {
        ThumbnailLoader(context, uri, durationMs, keepAudio, startMsState, rotationState, flipState, trimStartState, trimEndState, positionState, thumbnailsState, errorState)
    }
}
