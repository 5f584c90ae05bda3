package app.media.editor

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Clears the editor's counter, progress and processing flag, restores the default value and
 * resets the crop state.
 */

public class ResetEditorAction(
    private val defaultValue: Float?,
    private val counter: MutableIntState,
    private val progress: MutableFloatState,
    private val isProcessing: MutableState<Boolean>,
    private val valueState: MutableState<Float?>,
    private val progressState: MutableFloatState,
    private val mode: MutableState<Any?>,
    private val threshold: Float,
    private val brightness: MutableState<Any?>,
    private val contrast: MutableState<Any?>,
    private val saturation: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        val palette = colorPalette
        // Counter, progress, flag and value are reset before resetCrop, which is handed the same
        // counter, progress and default value.
        counter.intValue = 0
        progress.floatValue = 0.0f
        isProcessing.value = false
        // When defaultValue is null, the value state becomes null too.
        valueState.value = defaultValue
        resetCrop(
            progressState,
            mode,
            threshold,
            brightness,
            counter,
            contrast,
            saturation,
            progress,
            defaultValue,
        )
    }
}
