/*
 * Applies each transform gesture step to shared zoom and offset state, ignoring the centroid and
 * rotation.
 */
package ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class ZoomPanCallback(
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(
        centroid: Offset,
        pan: Offset,
        zoomChange: Float,
        rotation: Float,
    ) {
        // Zoom multiplies, then is clamped to 1..6; for example 4 times a 2x pinch gives 8, stored
        // as 6.
        zoom.floatValue = (zoom.floatValue * zoomChange).coerceIn(1f, 6f)
        // Near 1x, panning is discarded and the offset resets to zero, so an unzoomed view stays
        // centered.
        offset.value = if (zoom.floatValue <= 1.01f) Offset.Zero else offset.value + pan
    }
}
