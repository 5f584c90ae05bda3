/*
 * Exports the edited image when invoked. It first checks that a bitmap exists, that no export is
 * running and that the viewport is at least 2 wide. It then snapshots the transform matrices, the
 * color matrix, the vignette, the strokes and the text items, and picks an output scale and a JPEG
 * quality. BitmapRenderJob runs on Dispatchers.Default, and the resulting Uri, possibly null, goes
 * to the callback. isRunning is raised before launch and lowered after the callback, so a second
 * invoke during an export returns at once.
 */
package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class ApplyFilterAction(
    private val quality: MediaType,
    private val scope: CoroutineScope,
    private val bitmapState: MutableState<Bitmap?>,
    private val isRunning: MutableState<Boolean>,
    private val sizeState: MutableState<Rect>,
    private val scale: Float,
    private val matrixState: MutableState<IntSize>,
    private val rotationState: MutableIntState,
    private val offsetState: MutableFloatState,
    private val cropState: MutableState<Boolean>,
    private val zoomState: MutableFloatState,
    private val filterState: MutableState<Offset>,
    private val filters: List<FilterPreset>,
    private val sliderState: MutableIntState,
    private val sliderValue: MutableFloatState,
    private val colorState: MutableState<Adjustments>,
    private val layersState: MutableState<List<Stroke2>>,
    private val historyState: MutableState<List<TextItem>>,
    private val callback: (Uri?) -> Unit,
    private val typeface: Typeface,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val scale = scale
        val matrixState = matrixState
        val rotationState = rotationState
        val offsetState = offsetState
        val cropState = cropState
        val zoomState = zoomState
        val filterState = filterState
        val callback = callback
        val tf = typeface
        val context = context
        val palette = colorPalette
        val bmp =
            bitmapState.value ?: return
        // Each early return here happens before isRunning is set, so a rejected call changes no
        // state, and a call made while an export is in flight is simply dropped.
        if (isRunning.value) return
        val sizeValue = sizeState.value
        if (sizeValue.width < 2f ) return
        isRunning.value = true
        val transformMatrix =
            buildTransformMatrix(
                bitmapState,
                scale,
                matrixState,
                rotationState,
                offsetState,
                cropState,
                zoomState,
                filterState,
                withFlip = true,
            )
        val defaultMatrix =
            buildDefaultMatrix(
                bitmapState,
                scale,
                matrixState,
                rotationState,
                offsetState,
                cropState,
                zoomState,
                filterState,
            )
        // Everything the render needs is read now, on the calling thread, so later edits to these
        // states do not change an export already under way.
        val sizeSnapshot = sizeState.value
        val colorMatrixValue =
            buildColorMatrix(
                filters,
                sliderState.intValue,
                sliderValue.floatValue,
                colorState.value,
            )
        val vignetteStrength = colorState.value.vignette
        val layersSnapshot = layersState.value
        val historySnapshot = historyState.value
        // Longest output edge depends on the media type
        val maxEdge =
            when (quality.ordinal) {
                0 -> 1080f
                1 -> 1800f
                else -> 2048f
            }
        // The output scale is the inverse of getScaledZoom, capped so the longer viewport edge
        // fits maxEdge and floored at 0.05; for example, a 1200-wide viewport with maxEdge 1080
        // and an inverse zoom of 2 gives min(2, 0.9) = 0.9.
        val effectiveZoom =
            getScaledZoom(scale, matrixState, rotationState, bitmapState, offsetState)
                .let { 1f / it }
        val sizeMax = maxOf(sizeSnapshot.width, sizeSnapshot.height)
        val zoomVal =
            minOf(effectiveZoom, maxEdge / sizeMax)
                .let { if (it < 0.05f) 0.05f else it }
        // Profile exports get JPEG quality 95, and every other type gets 92.
        val jpegQuality =
            when (quality) {
                MediaType.Profile -> 95
                else -> 92
            }
        scope.launch {
            @Suppress("UNCHECKED_CAST")
            val exported =
                withContext(
                    Dispatchers.Default,
                    BitmapRenderJob(
                        sizeSnapshot, zoomVal, bmp, transformMatrix, defaultMatrix, colorMatrixValue, layersSnapshot,
                        historySnapshot, tf, vignetteStrength, context, jpegQuality, null,
                    ) as suspend CoroutineScope.() -> Uri?,
                )
            // Once withContext returns, the callback and the flag reset run back in the scope's
            // own context, and a null Uri is passed through unchanged.
            callback(exported)
            isRunning.value = false
        }
    }
}
