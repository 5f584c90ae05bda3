/*
 * Turns one pointer gesture, from first press to release, into edits of the page editor's shared
 * Compose state, choosing a path by the ordinal of handleMode. In crop mode a press near a corner,
 * or an edge when aspectRatio is null, drags that part of rectState; any other press pinch-zooms
 * and pans the view. Draw mode builds a Stroke2 from canvas positions and appends it to undoList
 * on release, while text mode drags or selects a TextItem. All state lives in the holders passed
 * to the constructor, and detectEntireGestureV3 handles a single gesture and returns, so a caller
 * must invoke it again for the next one.
 */
package app.media.editor

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// ---------- Gesture Handling ----------
class PageEditorGesture(
    private val hitRadius:      Float,
    private val minSize:        Float,
    private val scaleFactor:    Float,
    private val typeface:       Typeface?,
    private val animator:       Animatable<Float, AnimationVector1D>,
    private val scaleBase:      MutableFloatState,
    private val zoom:           MutableFloatState,
    private val pageIndex:      MutableIntState,
    private val sizeIndex:      MutableIntState,
    private val lineWidthIndex: MutableIntState,
    private val handleMode:     MutableState<CropMode>,
    private val rectState:      MutableState<Rect>,
    private val aspectRatio:    MutableState<Float?>,
    private val pageBounds:     MutableState<IntSize>,
    private val panOffset:      MutableState<Bitmap?>,
    private val panState:       MutableState<Offset>,
    private val scaleState:     MutableState<Boolean>,
    private val smoothEnabled:  MutableState<Boolean>,
    private val currentStroke:  MutableState<Stroke2?>,
    private val undoPages:      MutableState<List<Snapshot>>,
    private val undoList:       MutableState<List<Stroke2>>,
    private val textBoxes:      MutableState<List<TextItem>>,
    private val selectedTextBox:MutableState<TextItem?>,
    private val isEditing:      MutableState<Boolean>,
    private val density:        Density,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Waits for the first press even if it was already consumed, then runs one handler until that
     * gesture ends; any ordinal other than 0, 3 or 4 drops the gesture after the press.
     */
    suspend fun AwaitPointerEventScope.detectEntireGestureV3() {
        val down = awaitFirstDown(requireUnconsumed = false)
        // Dispatch on the position of the current tool in its enum
        when (handleMode.value.ordinal) {
            0    -> handleCrop(down)
            3    -> handleDraw(down)
            4    -> handleText(down)
            else -> { /* no-op */ }
        }
    }

    /**
     * Corners are tested before edges, so where a corner zone and an edge band overlap, the corner
     * wins.
     */
    private suspend fun AwaitPointerEventScope.handleCrop(down: PointerInputChange) {
        var hit: HandleType? = null
        val pos = down.position
        val r   = rectState.value
        when {
            isWithinRadius(hitRadius, pos, r.topLeft)     -> hit = HandleType.TL
            isWithinRadius(hitRadius, pos, r.topRight)    -> hit = HandleType.TR
            isWithinRadius(hitRadius, pos, r.bottomLeft)  -> hit = HandleType.BL
            isWithinRadius(hitRadius, pos, r.bottomRight) -> hit = HandleType.BR
            // Edge bands exist only in free crop: a strip hitRadius wide on each side, limited to
            // the rect's span; L is tested before R, so on a rect narrower than twice hitRadius a
            // press near both sides picks L.
            aspectRatio.value == null -> {
                hit = when {
                    pos.y in r.top..r.bottom && kotlin.math.abs(pos.x - r.left) <= hitRadius ->
                        HandleType.L
                    pos.y in r.top..r.bottom && kotlin.math.abs(pos.x - r.right) <= hitRadius ->
                        HandleType.R
                    pos.x in r.left..r.right && kotlin.math.abs(pos.y - r.top) <= hitRadius ->
                        HandleType.T
                    pos.x in r.left..r.right && kotlin.math.abs(pos.y - r.bottom) <= hitRadius ->
                        HandleType.B
                    else -> null
                }
            }
        }

        if (hit != null) {
            val persistentHandle = hit
            do {
                val evt = awaitPointerEvent()
                // Only the pointer that started the gesture moves the handle; the drag ends when
                // that pointer lifts or leaves the event.
                val c = evt.changes.firstOrNull { it.id == down.id } ?: break
                if (!c.pressed) break
                val delta = c.positionChange()
                if (delta != Offset.Zero) {
                    rectState.value = calculateRect(persistentHandle, delta)
                    clampPan(scaleFactor, scaleBase, zoom, pageIndex, panOffset, rectState, pageBounds, panState)
                    c.consume()
                }
            } while (true)
            // Runs once after release, even if the handle never moved.
            animateToCrop(
                coroutineScope, scaleFactor, pageBounds, rectState, zoom, panState,
                animator, panOffset, pageIndex, scaleBase
            )
        } else {
            // No handle was hit, so the gesture transforms the view until every pointer is up; a
            // second finger joining mid-gesture turns it into a pinch.
            do {
                val evt = awaitPointerEvent()
                if (evt.changes.none { it.pressed }) break
                val zoomChange = evt.calculateZoom()
                val pan = evt.calculatePan()
                var centroid = evt.calculateCentroid(useCurrent = true)
                if (zoomChange != 1f || pan != Offset.Zero) {
                    // Falls back to the crop rect's center when no centroid can be computed.
                    if (!centroid.isSpecified) centroid = rectState.value.center
                    val oldZoom = zoom.floatValue
                    zoom.floatValue = (zoomChange * zoom.floatValue).coerceIn(0.2f, 10f)
                    // The ratio uses the clamped zoom, so at a limit it is 1 and only the pan
                    // applies. Example: zoom 9 and zoomChange 1.5 give 13.5, clamped to 10, ratio
                    // about 1.11. The formula keeps the point under the centroid fixed: if the
                    // centroid equals crop center plus current pan, the new pan is just the old
                    // pan plus this event's pan.
                    val ratio = zoom.floatValue / oldZoom
                    // Zoom around the centroid and apply the pan
                    panState.value = centroid +
                        (getCropRect(scaleFactor, pageBounds).center + panState.value - centroid) * ratio +
                        pan - getCropRect(scaleFactor, pageBounds).center
                    clampPan(scaleFactor, scaleBase, zoom, pageIndex, panOffset, rectState, pageBounds, panState)
                    // All changes are consumed only when the zoom or pan actually changed.
                    evt.changes.forEach { it.consume() }
                }
            } while (true)
        }
    }

    /**
     * Builds the next rect from the current rectState and this event's delta, keeping it inside
     * getCropRect's page rect and, in free mode, at least minSize on each axis.
     */
    private fun calculateRect(handle: HandleType, delta: Offset): Rect {
        val page = getCropRect(scaleFactor, pageBounds)
        var left   = rectState.value.left
        var top    = rectState.value.top
        var right  = rectState.value.right
        var bottom = rectState.value.bottom
        // -1 stands for the page's own aspect ratio
        val ratio = aspectRatio.value?.let {
            if (it == -1f) getRotatedWidth(pageIndex, panOffset) / getRotatedHeight(pageIndex, panOffset) else it
        }

        if (ratio != null) {
            val signX = if (handle != HandleType.TL && handle != HandleType.BL) 1f else -1f
            val signY = if (handle != HandleType.TL && handle != HandleType.TR) 1f else -1f
            // The signs make outward motion positive for the dragged corner; growth takes the
            // larger of the horizontal and the ratio-scaled vertical movement. Example: ratio 2,
            // BR, delta (3, 4) gives max(3, 8) = 8, so the width grows by 8 and the height is the
            // new width divided by 2.
            val growth = maxOf(delta.x * signX, ratio * (delta.y * signY))
            var width = (rectState.value.width + growth).coerceAtLeast(minSize)
            var height = width / ratio
            // Room left between the anchored opposite side and the page edge; width is clamped
            // first, then height, and each clamp recomputes the other axis so the ratio holds.
            val maxWidth  = if (signX < 0f) right - page.left else page.right - left
            val maxHeight = if (signY < 0f) bottom - page.top else page.bottom - top
            if (width > maxWidth) {
                height = maxWidth / ratio
                width = maxWidth
            }
            if (height > maxHeight) {
                width = ratio * maxHeight
                height = maxHeight
            }
            // The opposite corner stays fixed; only the dragged sides move.
            if (signX < 0f) left = right - width else right = left + width
            if (signY < 0f) top = bottom - height else bottom = top + height
        } else {
            when (handle) {
                HandleType.TL -> { left += delta.x; top += delta.y }
                HandleType.TR -> { right += delta.x; top += delta.y }
                HandleType.BL -> { left += delta.x; bottom += delta.y }
                HandleType.BR -> { right += delta.x; bottom += delta.y }
                HandleType.L  -> left += delta.x
                HandleType.T  -> top += delta.y
                HandleType.R  -> right += delta.x
                HandleType.B  -> bottom += delta.y
                else -> {}
            }
            // Each side is kept on the page and minSize from its opposite; maxOf keeps the
            // coerceIn range from becoming empty, which would throw, when the opposite side sits
            // within minSize of the page edge.
            left   = left.coerceIn(page.left, maxOf(page.left, right - minSize))
            right  = right.coerceIn(left + minSize, page.right)
            top    = top.coerceIn(page.top, maxOf(page.top, bottom - minSize))
            bottom = bottom.coerceIn(top + minSize, page.bottom)
        }
        return Rect(left, top, right, bottom)
    }

    private suspend fun AwaitPointerEventScope.handleDraw(first: PointerInputChange) {
        // sizeIndex picks one of three dp sizes; an index outside 0..2 throws.
        val strokePx   = with(density) { listOf(4.dp, 8.dp, 16.dp)[sizeIndex.intValue].toPx() }
        // The width is divided by getScaledZoom as it stands at the press and stays fixed even if
        // the zoom changes during the stroke.
        val baseWidth  = strokePx / getScaledZoom(scaleFactor, pageBounds, pageIndex, panOffset, zoom)
        val pts        = mutableListOf(
            toCanvasPosition(
                panOffset, scaleFactor, pageBounds, pageIndex, zoom,
                scaleState, scaleBase, panState, first.position
            )
        )
        // This value is read only for the first Stroke2; later updates read smoothEnabled afresh.
        val smooth     = smoothEnabled.value
        // The stroke exists from the first point, so a tap without movement still yields a
        // one-point stroke that is saved on release.
        currentStroke.value = Stroke2(pts.toList(), lineWidthIndex.intValue, baseWidth, smooth)

        while (true) {
            val evt = awaitPointerEvent()
            val c = evt.changes.firstOrNull { it.id == first.id } ?: break
            if (!c.pressed) break
            val dxImg = c.positionChange()
            if (dxImg != Offset.Zero) {
                // Each update copies pts with toList, so every Stroke2 holds its own list and the
                // assignment replaces the state value; this costs one full copy per move.
                pts += toCanvasPosition(
                    panOffset, scaleFactor, pageBounds, pageIndex, zoom,
                    scaleState, scaleBase, panState, c.position
                )
                currentStroke.value = Stroke2(pts.toList(), lineWidthIndex.intValue, baseWidth, smoothEnabled.value)
                c.consume()
            }
        }
        // Undo state is saved before the append, so undoing removes this stroke; this runs unless
        // other code cleared currentStroke during the gesture.
        currentStroke.value?.let {
            saveUndoState(undoPages, undoList, textBoxes)
            undoList.value = undoList.value + it
        }
        currentStroke.value = null
    }

    /**
     * A drag past the touch slop moves the touched box; a press that stays within the slop selects
     * whatever was touched and turns on editing.
     */
    private suspend fun AwaitPointerEventScope.handleText(down: PointerInputChange) {
        var dragDist = 0f
        var undoSaved = false
        val pagePos = toCanvasPosition(
            panOffset, scaleFactor, pageBounds, pageIndex, zoom,
            scaleState, scaleBase, panState, down.position
        )
        // Searching from the list's end makes later entries win where boxes overlap.
        val touched = textBoxes.value.asReversed().firstOrNull { item ->
            val size  = item.size
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.typeface = typeface
            paint.textSize = size
            paint.textAlign = Paint.Align.CENTER
            val lines = item.text.split('\n')
            val maxWidth = lines.maxOf { paint.measureText(it) }
            // Approximate box around the text center. Example: size 40, two lines, widest 100 px
            // gives height 20 + 100 = 120, halfWidth (32 + 100) / 2 = 66 and halfHeight 60.
            val maxHeight = size * 0.5f + lines.size * size * 1.25f
            val halfWidth = (0.8f * size + maxWidth) / 2f
            val halfHeight = maxHeight / 2f
            val rect = RectF(
                item.x - halfWidth, item.y - halfHeight,
                item.x + halfWidth,  item.y + halfHeight
            )
            rect.contains(pagePos.x, pagePos.y)
        }

        do {
            val evt = awaitPointerEvent()
            val c = evt.changes.firstOrNull { it.id == down.id } ?: break
            if (!c.pressed) break
            // Adds path length, not net displacement, so moving away and back still counts as a
            // drag.
            dragDist += c.positionChange().getDistance()
            if (touched != null && dragDist > viewConfiguration.touchSlop) {
                // The undo snapshot is taken once per drag, at the first move past the slop.
                if (!undoSaved) {
                    saveUndoState(undoPages, undoList, textBoxes)
                    undoSaved = true
                }
                // The delta is taken between two converted canvas positions, so the box follows
                // the finger under any zoom and pan.
                val dxVec = toCanvasPosition(
                    panOffset, scaleFactor, pageBounds, pageIndex, zoom,
                    scaleState, scaleBase, panState, c.position
                ) - toCanvasPosition(
                    panOffset, scaleFactor, pageBounds, pageIndex, zoom,
                    scaleState, scaleBase, panState, c.previousPosition
                )
                textBoxes.value = textBoxes.value.map {
                    if (it.id == touched.id)
                        TextItem.copy(it, it.text, it.color, it.style, it.x + dxVec.x, it.y + dxVec.y, 79)
                    else it
                }
                c.consume()
            }
        } while (true)

        // A press that never moved past the touch slop counts as a tap
        if (dragDist <= viewConfiguration.touchSlop) {
            // touched may be null, so a tap on empty space clears the selection while still
            // setting isEditing.
            selectedTextBox.value = touched
            isEditing.value = true
        }
    }
}
