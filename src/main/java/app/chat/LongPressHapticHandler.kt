/*
 * Acts as an (Offset) -> Unit gesture handler that reads callbackState on every call, so a newer
 * callback takes effect without a new handler; the offset is ignored, and a null callback means no
 * vibration.
 */
package app.chat

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** Fires the stored long-press callback with haptic feedback. */
internal class LongPressHapticHandler(
    private val callbackState: State<(() -> Unit)?>,
    private val hapticFeedback: HapticFeedback,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        callbackState.value?.let {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            it()
        }
    }
}
