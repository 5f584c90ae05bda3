/*
 * Draws one frame of the editor each time it is invoked as a DrawScope callback, reading every
 * state holder afresh so the picture follows the current editor state. It first builds two
 * transform values from the shared transform states and hands them, with the bitmap, color matrix,
 * strokes, text items and vignette, to drawEditedLayers on the native canvas. Only in
 * CropMode.Crop does it then paint an overlay on top: the area outside the crop rectangle dimmed,
 * an oval mask for profile-style media, a rule-of-thirds grid, a border and corner brackets.
 */
package app.media.editor

import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class CropOverlayDrawer(
    private val transformState: MutableState<Bitmap?>,
    private val scale: Float,
    private val rotationState: MutableState<IntSize>,
    private val rotationIndex: MutableIntState,
    private val zoomState: MutableFloatState,
    private val offsetState: MutableState<Boolean>,
    private val aspectState: MutableFloatState,
    private val panState: MutableState<Offset>,
    private val cropRectState: MutableState<Rect>,
    private val bitmap: Bitmap,
    private val colorMatrix: ColorMatrix,
    private val typeface: Typeface?,
    private val density: Density,
    private val overlayStyle: MediaType,
    private val currentPathState: MutableState<List<Stroke2>>,
    private val pathsState: MutableState<Stroke2?>,
    private val textItemsState: MutableState<List<TextItem>>,
    private val sizeState: MutableState<Adjustments>,
    private val cropModeState: MutableState<CropMode>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The same states go into both builders; only buildTransformMatrix gets the extra true
        // argument, and its result is passed to drawEditedLayers ahead of the default one.
        val lastIndex = buildTransformMatrix(
            transformState, scale, rotationState, rotationIndex, zoomState, offsetState, aspectState, panState, true
        )
        val defaultPostValues = buildDefaultMatrix(
            transformState, scale, rotationState, rotationIndex, zoomState, offsetState, aspectState, panState
        )
        // Read once so the layers and every overlay piece below use the same rectangle within a
        // frame.
        val rect = cropRectState.value
        val canvas = drawScope.drawContext.canvas.nativeCanvas
        // The last argument is true in every mode except Crop, so the layers are told whether the
        // crop overlay will be drawn over them.
        drawEditedLayers(
            canvas,
            bitmap,
            lastIndex,
            defaultPostValues,
            colorMatrix,
            currentPathState.value,
            pathsState.value,
            textItemsState.value,
            typeface!!,
            rect,
            sizeState.value.vignette,
            cropModeState.value != CropMode.Crop
        )
        // Drawn after drawEditedLayers, so the overlay always sits above the image, strokes and
        // text.
        if (cropModeState.value == CropMode.Crop) {
            val width = drawScope.size.width
            val height = drawScope.size.height
            val density = this.density.density
            val isProfile = overlayStyle == MediaType.Profile
            // Dim everything outside the crop rectangle
            val paint = Paint().apply { color = -1728053248 }
            // The top and bottom bands span the full width, while the left and right bands only
            // span rect.top to rect.bottom, so no area is painted twice and the dimming stays
            // even.
            canvas.drawRect(0f, 0f, width, rect.top, paint)
            canvas.drawRect(0f, rect.bottom, width, height, paint)
            canvas.drawRect(0f, rect.top, rect.left, rect.bottom, paint)
            canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint)
            // With EVEN_ODD fill, points inside both the rectangle and the oval are enclosed twice
            // and stay unpainted, so only the four corners between the rectangle and the inscribed
            // oval get the extra fill.
            if (isProfile) {
                val path = Path().apply {
                    fillType = Path.FillType.EVEN_ODD
                    this.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
                    this.addOval(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
                }
                val paint2 = Paint(1).apply { color = 1929379840 }
                canvas.drawPath(path, paint2)
                val paint3 = Paint(1).apply {
                    color = -1
                    style = Paint.Style.STROKE
                    // Stroke widths are multiplied by density so they keep the same physical size;
                    // at density 2 this outline is 3 px wide.
                    strokeWidth = density * 1.5f
                }
                canvas.drawOval(rect.left, rect.top, rect.right, rect.bottom, paint3)
            }
            val paint4 = Paint(1).apply {
                color = 1728053247
                strokeWidth = 1f * density
            }
            // gridStep takes 1 and 2, giving two vertical and two horizontal lines at the thirds;
            // for rect.left 0 and width 300, x is 100 and then 200.
            for (gridStep in 1 until 3) {
                val x = rect.left + (rect.width * gridStep) / 3.0f
                val y = rect.top + (rect.height * gridStep) / 3.0f
                canvas.drawLine(x, rect.top, x, rect.bottom, paint4)
                canvas.drawLine(rect.left, y, rect.right, y, paint4)
            }
            val paint5 = Paint(1).apply {
                color = -1
                style = Paint.Style.STROKE
                strokeWidth = 1.2f * density
            }
            // The border is drawn after the grid so it lies over the ends of the grid lines.
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint5)
            val paint6 = Paint(1).apply {
                color = -1
                style = Paint.Style.STROKE
                strokeWidth = density * 3.5f
                // SQUARE caps extend each line by half the stroke width past its ends, so the two
                // arms of a bracket meet in a filled corner.
                strokeCap = Paint.Cap.SQUARE
            }
            // Corner brackets
            val paint7 = density * 18.0f
            // paint7 is the length of each bracket arm and paint8 pushes the brackets outward so
            // they sit just outside the border; at density 2 the arms are 36 px long and offset by
            // 3 px.
            val paint8 = density * 1.5f
            // Each corner gets two lines from the same outer point, one horizontal and one
            // vertical, running inward toward the rectangle; the eight calls cover the top-left,
            // top-right, bottom-left and bottom-right corners in that order.
            canvas.drawLine(rect.left - paint8, rect.top - paint8, rect.left + paint7, rect.top - paint8, paint6)
            canvas.drawLine(rect.left - paint8, rect.top - paint8, rect.left - paint8, rect.top + paint7, paint6)
            canvas.drawLine(rect.right + paint8, rect.top - paint8, rect.right - paint7, rect.top - paint8, paint6)
            canvas.drawLine(rect.right + paint8, rect.top - paint8, rect.right + paint8, rect.top + paint7, paint6)
            canvas.drawLine(rect.left - paint8, rect.bottom + paint8, rect.left + paint7, rect.bottom + paint8, paint6)
            canvas.drawLine(rect.left - paint8, rect.bottom + paint8, rect.left - paint8, rect.bottom - paint7, paint6)
            canvas.drawLine(rect.right + paint8, rect.bottom + paint8, rect.right - paint7, rect.bottom + paint8, paint6)
            canvas.drawLine(rect.right + paint8, rect.bottom + paint8, rect.right + paint8, rect.bottom - paint7, paint6)
        }
    }
}
