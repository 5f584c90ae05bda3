/*
 * Drives a move-and-scale animation frame by frame: each call reads the animation's progress t and
 * writes a bounds rectangle, an elevation and a content offset into the Compose state holders that
 * the UI observes.
 */
package app.media.editor

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.lerp

class AnimatedRectUpdater(
    val fromScale: Float,
    val startPosition: Offset,
    val endPosition: Offset,
    val width: Float,
    val height: Float,
    val elevation: Float,
    val targetPosition: Offset,
    val boundsState: MutableState<Rect>,
    val elevationState: MutableFloatState,
    val containerWidth: Float,
    val containerState: MutableState<IntSize>,
    val offsetState: MutableState<Offset>
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(anim: Animatable<Float, AnimationVector1D>) {
        val t = anim.value
        // Scale runs from fromScale at t = 0 to 1 at t = 1. For example, fromScale 0.5 at t 0.5
        // gives 0.75.
        val s = lerp(fromScale, 1f, t)
        val cx = startPosition.x + (endPosition.x - startPosition.x) * t
        val cy = startPosition.y + (endPosition.y - startPosition.y) * t
        // Half sizes keep the rectangle centered on (cx, cy) while it scales.
        val hw = width * s / 2f
        val hh = height * s / 2f
        boundsState.value = Rect(cx - hw, cy - hh, cx + hw, cy + hh)
        elevationState.floatValue = elevation * s
        // The start-to-target distance is multiplied by s, so only fromScale of it is applied at t
        // = 0 and all of it at t = 1, on top of the moving center.
        val moveX = cx + (targetPosition.x - startPosition.x) * s
        val moveY = cy + (targetPosition.y - startPosition.y) * s
        val crop = getCropRect(containerWidth, containerState)
        // The offset is measured from the center of the crop rectangle, which is derived from the
        // container width and size state.
        offsetState.value = Offset(moveX - crop.center.x, moveY - crop.center.y)
    }
}
