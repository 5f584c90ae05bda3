package app.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.keyframes
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay

// Runs the check for the entered query; on a miss, gives haptic feedback and
// a shake before dismissing.
private class ShakeOnLongPressJob(
    private val checkFunction: suspend (String) -> Boolean,
    private val query: String,
    private val haptics: HapticFeedback,
    private val shakeOffset: Animatable<Float, AnimationVector1D>,
    private val textState: MutableState<String>,
    private val showingState: MutableState<Boolean>,
) {
    suspend fun execute() {
        // Short delay before running the check.
        delay(120)
        // The check suspends, so feedback and dismissal wait for its result.
        val found = checkFunction(query)
        if (!found) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            // animateTo suspends until the 360 ms shake ends, so clearing waits for it. Ending at
            // 0 leaves the content at rest.
            shakeOffset.animateTo(0f, keyframes(ShakeKeyframesSpec))
        }
        // Dismiss on match or miss.
        textState.value = ""
        // The query text and visibility reset on both the match and miss paths.
        showingState.value = false
    }
}
