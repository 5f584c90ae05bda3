/*
 * Turns slider moves into image adjustment updates: each value replaces only the field chosen by
 * adjustmentIndexState in a fresh Adjustments, which is assigned back to adjustmentsState.
 */
package app.media.editor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.math.abs

/**
 * Magnitudes under 0.03 snap to 0 only when deadZoneEnabled is false, so 0.02 becomes 0 while
 * -0.05 passes through.
 */
fun AdjustmentValueChanged(deadZoneEnabled: Boolean, adjustmentIndexState: MutableIntState, adjustmentsState: MutableState<Adjustments>) = { value: Float ->
    val snapped = if (!deadZoneEnabled && abs(value) < 0.03f) 0f else value
    val index = adjustmentIndexState.intValue
    adjustmentsState.value = adjustmentsState.value.let {
        // Indices 0 to 5 follow constructor order; any other index, negatives included, writes
        // vignette.
        when (index) {
            0 -> Adjustments(snapped, it.contrast, it.saturation, it.warmth, it.fade, it.vignette)
            1 -> Adjustments(it.brightness, snapped, it.saturation, it.warmth, it.fade, it.vignette)
            2 -> Adjustments(it.brightness, it.contrast, snapped, it.warmth, it.fade, it.vignette)
            3 -> Adjustments(it.brightness, it.contrast, it.saturation, snapped, it.fade, it.vignette)
            4 -> Adjustments(it.brightness, it.contrast, it.saturation, it.warmth, snapped, it.vignette)
            else -> Adjustments(it.brightness, it.contrast, it.saturation, it.warmth, it.fade, snapped)
        }
    }
}
