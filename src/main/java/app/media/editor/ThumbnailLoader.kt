/*
 * Opens a video with MediaMetadataRetriever, publishes its duration, display size, start, seek
 * position and byte size to Compose states, then extracts up to ten evenly spaced frames as small
 * thumbnails. The thumbnail list is republished after every frame, so it grows while loading. A
 * failed frame grab only skips that frame, other failures set an error message, and the retriever
 * is released in every case.
 */
package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import util.querySize
import kotlin.math.max

suspend fun CoroutineScope.ThumbnailLoader(
    context: Context,
    uri: Uri,
    durationMs: Long,
    previewOnly: Boolean,
    durationState: MutableLongState,
    widthState: MutableIntState,
    heightState: MutableIntState,
    startState: MutableLongState,
    seekState: MutableLongState,
    durationOutState: MutableLongState,
    thumbnailsState: MutableState<List<ImageBitmap>>,
    errorState: MutableState<String?>
) {
    val retriever = MediaMetadataRetriever()
    try {
        try {
            retriever.setDataSource(context, uri)
            // Missing or non-numeric metadata falls back to 0.
            val durationValue = retriever.extractMetadata(9)?.toLongOrNull() ?: 0L
            val rotation = retriever.extractMetadata(24)?.toIntOrNull() ?: 0
            val width = retriever.extractMetadata(18)?.toIntOrNull() ?: 0
            val height = retriever.extractMetadata(19)?.toIntOrNull() ?: 0
            durationState.longValue = durationValue
            // With rotation 90 or 270, a 1920x1080 stream is published as width 1080, height 1920.
            if (rotation == 90 || rotation == 270) {
                widthState.intValue = height
                heightState.intValue = width
            } else {
                widthState.intValue = width
                heightState.intValue = height
            }
            startState.longValue = 0L
            // durationMs 5000 with durationValue 12000 seeks to 5000; durationMs 0 or at least
            // durationValue seeks to durationValue.
            val seekValue = if (durationMs in 1 until durationValue) durationMs else durationValue
            seekState.longValue = seekValue
            durationOutState.longValue = querySize(context, uri).takeIf { it >= 0L } ?: 0L

            val thumbs = ArrayList<ImageBitmap>(10)
            var i = 0
            // isActive ends the loop once the coroutine is cancelled, keeping the thumbnails taken
            // so far.
            while (i < 10 && isActive) {
                // Frame time in microseconds, centred in each tenth of the video.
                val t = ((i + 0.5) * (1000L * durationValue) / 10).toLong()
                val bmp: Bitmap? = try {
                    if (Build.VERSION.SDK_INT >= 27) retriever.getScaledFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 160, 160)
                    else retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } catch (_: Throwable) {
                    null
                }
                if (bmp != null) {
                    // A 1920x1080 frame scales by 160/1920 to 160x90; frames no larger than 200 on
                    // both sides are kept as they are.
                    val scaled = if (bmp.width > 200 || bmp.height > 200) {
                        val scale = 160f / max(bmp.width, bmp.height)
                        val tw = (bmp.width * scale).toInt().coerceAtLeast(1)
                        val th = (bmp.height * scale).toInt().coerceAtLeast(1)
                        // The source is recycled only when a new bitmap was created.
                        Bitmap.createScaledBitmap(bmp, tw, th, true).also { if (it !== bmp) bmp.recycle() }
                    } else bmp
                    thumbs.add(scaled.asImageBitmap())
                    thumbnailsState.value = thumbs.toList()
                }
                i++
            }
        } catch (_: Throwable) {
            errorState.value = if (previewOnly) "این ویدیو باز نشد" else "Couldn't open this video"
        }
    } finally {
        try {
            retriever.release()
        } catch (_: Throwable) {
        }
    }
}
