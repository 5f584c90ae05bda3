/*
 * Renders an edited bitmap off the main thread and reports where the result was stored.
 * BitmapRenderJob runs on Dispatchers.Default with the geometry, color matrix, strokes and text
 * overlays. Afterwards the loading flag is cleared, and onLoaded is called only if a Uri came
 * back.
 */
package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.bitmapLoadTask(
    onLoaded: (Uri) -> Unit,
    bounds: Rect,
    cornerRadius: Float,
    bitmap: Bitmap,
    matrix: Matrix,
    inverseMatrix: Matrix,
    colorMatrix: ColorMatrix,
    filters: List<Stroke2>,
    overlays: List<TextItem>,
    typeface: Typeface,
    textSize: Float,
    context: Context,
    resourceId: Int,
    isLoading: MutableState<Boolean>
) {
    // The job object is cast to a suspend lambda so that it can serve as the block passed to
    // withContext.
    @Suppress("UNCHECKED_CAST")
    val uri = withContext(
        Dispatchers.Default,
        BitmapRenderJob(bounds, cornerRadius, bitmap, matrix, inverseMatrix, colorMatrix, filters, overlays, typeface, textSize, context, resourceId, null)
            as suspend CoroutineScope.() -> Uri?,
    )
    // The flag is cleared whether or not a Uri was produced, so a null result ends loading without
    // calling onLoaded.
    isLoading.value = false
    uri?.let(onLoaded)
}
