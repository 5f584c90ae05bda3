/*
 * Handles slider changes: the incoming number is converted to a float, snapped to zero when close
 * to it, written to sliderValue, and then clampPan is called with all the shared states.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlin.math.abs

class SliderChangeHandler(
    private val threshold: Float,
    private val sliderValue: MutableFloatState,
    private val offsetState: MutableFloatState,
    private val stepState: MutableIntState,
    private val labelState: MutableState<Bitmap?>,
    private val valueState: MutableState<Rect>,
    private val boundsState: MutableState<IntSize>,
    private val contentState: MutableState<Offset>
) : (Number) -> Unit {
    override fun invoke(p1: Number) {
        val value = p1.toFloat()
        // Small deflections snap back to zero.
        sliderValue.floatValue = if (abs(value) < 0.6f) 0f else value
        // Runs after the write, so it sees the snapped value: -0.5 becomes 0, while 0.6 is kept.
        clampPan(
            threshold,
            sliderValue,
            offsetState,
            stepState,
            labelState,
            valueState,
            boundsState,
            contentState
        )
    }
}
