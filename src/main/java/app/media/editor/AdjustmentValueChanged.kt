package app.media.editor

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.math.abs

/**
 * Without the dead zone, values within 0.03 of zero snap to 0: 0.02 becomes 0, 0.05 stays.
 */
private fun AdjustmentValueChanged(deadZoneEnabled: Boolean, adjustmentIndexState: MutableIntState, adjustmentsState: MutableState<Adjustments>) = { value: Float ->
    val snapped = if (!deadZoneEnabled && abs(value) < 0.03f) 0f else value
    val index = adjustmentIndexState.intValue
    adjustmentsState.value = adjustmentsState.value.let {
        // Any index other than 0 to 4 sets vignette.
        when (index) {
            0 -> it.copy(brightness = snapped)
            1 -> it.copy(contrast = snapped)
            2 -> it.copy(saturation = snapped)
            3 -> it.copy(warmth = snapped)
            4 -> it.copy(fade = snapped)
            else -> it.copy(vignette = snapped)
        }
    }
}
