/*
 * The editor's geometry over its shared states (the form the crop/gesture lambdas call): the same
 * image matrix, clamp and reset as MediaEditorScreen, read from the states themselves, and the
 * animated fit of a crop rect to the whole crop area.
 */
package app.media.editor

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The area a crop may take: the canvas less padding on every side. */
fun getCropRect(padding: Float, canvasSize: MutableState<IntSize>): Rect {
    val canvas = canvasSize.value
    return Rect(padding, padding, canvas.width - padding, canvas.height - padding)
}

/** Width of the image after its quarter turns (0 without an image). */
fun getRotatedWidth(quarter: MutableIntState, bitmap: MutableState<Bitmap?>): Float =
    bitmap.value?.let { rotatedSize(it, quarter.intValue).first } ?: 0f

/** Height of the image after its quarter turns (0 without an image). */
fun getRotatedHeight(quarter: MutableIntState, bitmap: MutableState<Bitmap?>): Float =
    bitmap.value?.let { rotatedSize(it, quarter.intValue).second } ?: 0f

/** Canvas pixels per image pixel at the current zoom. */
fun getScaledZoom(
    padding: Float, canvasSize: MutableState<IntSize>, quarter: MutableIntState, bitmap: MutableState<Bitmap?>,
    zoom: MutableFloatState,
): Float {
    val bmp = bitmap.value ?: return zoom.floatValue
    return fitScale(bmp, canvasSize.value, padding, quarter.intValue) * zoom.floatValue
}

/** Image -> canvas matrix of the current states (identity without an image); see editorMatrix. */
fun buildTransformMatrix(
    bitmap: MutableState<Bitmap?>, padding: Float, canvasSize: MutableState<IntSize>, quarter: MutableIntState,
    zoom: MutableFloatState, flip: MutableState<Boolean>, angle: MutableFloatState, pan: MutableState<Offset>,
    withFlip: Boolean,
): Matrix {
    val bmp = bitmap.value ?: return Matrix()
    return editorMatrix(bmp, canvasSize.value, padding, quarter.intValue, angle.floatValue, flip.value, zoom.floatValue, pan.value, withFlip)
}

/** The overlay matrix (strokes and texts): the image matrix without the mirror. */
fun buildDefaultMatrix(
    bitmap: MutableState<Bitmap?>, padding: Float, canvasSize: MutableState<IntSize>, quarter: MutableIntState,
    zoom: MutableFloatState, flip: MutableState<Boolean>, angle: MutableFloatState, pan: MutableState<Offset>,
): Matrix = buildTransformMatrix(bitmap, padding, canvasSize, quarter, zoom, flip, angle, pan, false)

/** A canvas point in overlay (image) coordinates. */
fun toCanvasPosition(
    bitmap: MutableState<Bitmap?>, padding: Float, canvasSize: MutableState<IntSize>, quarter: MutableIntState,
    zoom: MutableFloatState, flip: MutableState<Boolean>, angle: MutableFloatState, pan: MutableState<Offset>,
    point: Offset,
): Offset = toOverlayPoint(buildDefaultMatrix(bitmap, padding, canvasSize, quarter, zoom, flip, angle, pan), point)

/** Keeps the image covering the crop rect; see clampToCrop. */
fun clampPan(
    padding: Float, angle: MutableFloatState, zoom: MutableFloatState, quarter: MutableIntState,
    bitmap: MutableState<Bitmap?>, cropRect: MutableState<Rect>, canvasSize: MutableState<IntSize>, pan: MutableState<Offset>,
) {
    val bmp = bitmap.value ?: return
    clampToCrop(bmp, canvasSize.value, padding, quarter.intValue, angle.floatValue, cropRect.value, zoom, pan)
}

/** True when point lies within radius of corner. */
fun isWithinRadius(radius: Float, point: Offset, corner: Offset): Boolean = (point - corner).getDistance() <= radius

/**
 * Grows the crop rect to the largest rect of its ratio in the crop area, centred, zooming the image
 * about the crop centre by the same factor so the crop keeps showing the same part of it.
 */
fun animateToCrop(
    scope: CoroutineScope, padding: Float, canvasSize: MutableState<IntSize>, cropRect: MutableState<Rect>,
    zoom: MutableFloatState, pan: MutableState<Offset>, animatable: Animatable<Float, AnimationVector1D>,
    bitmap: MutableState<Bitmap?>, quarter: MutableIntState, angle: MutableFloatState,
) {
    val crop = cropRect.value
    val area = getCropRect(padding, canvasSize)
    if (crop.width <= 0f || crop.height <= 0f || area.width <= 0f || area.height <= 0f) return
    val full = shrinkRectToAspect(area, crop.width / crop.height)
    val fromScale = crop.width / full.width
    val start = crop.center
    val imageCentre = area.center + pan.value
    val target = start + (imageCentre - start) / fromScale
    scope.launch {
        revealAnimation(
            animatable, fromScale, start, full.center, full.width, full.height, zoom.floatValue / fromScale, target,
            cropRect, zoom, padding, canvasSize, pan, bitmap, quarter, angle,
        )
    }
}
