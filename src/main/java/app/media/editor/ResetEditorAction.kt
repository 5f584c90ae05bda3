/*
 * Serves as a no-argument callback: invoke zeroes the counter and the progress, clears
 * isProcessing and writes defaultValue back into valueState. It then hands the rest of the reset
 * to resetCrop along with the crop-related states.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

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
    private val mode: MutableState<Offset>,
    private val threshold: Float,
    private val brightness: MutableState<IntSize>,
    private val contrast: MutableState<Bitmap?>,
    private val saturation: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        val palette = colorPalette
        counter.intValue = 0
        progress.floatValue = 0.0f
        isProcessing.value = false
        // defaultValue may be null, in which case valueState is cleared to null.
        valueState.value = defaultValue
        // resetCrop receives counter, progress and defaultValue again after they are set here, so
        // any writes it makes to them come last and override the assignments above.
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
