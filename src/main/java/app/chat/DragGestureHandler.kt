/*
 * Moves a swipe offset leftwards as the user drags and gives one haptic buzz when it crosses a
 * threshold. The triggered state records whether the threshold is currently passed.
 */
package app.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragGestureHandler(
    private val animatable: Animatable<Float, *>,
    private val maxOffset: Float,
    private val scope: CoroutineScope,
    private val threshold: Float,
    private val haptics: HapticFeedback,
    private val triggered: MutableState<Boolean>
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Damped drag, clamped between -maxOffset and 0
        val target = (dragAmount * 0.85F + animatable.value).coerceIn(-maxOffset, 0F)
        // The event is consumed only while the offset moves, so drags pushing past either bound
        // reach other handlers.
        if (target != animatable.value) change.consume()
        scope.launch { animateSnapSuspend(animatable, target) }
        val reached = -target >= threshold
        // Haptics fire only on the crossing. For example, a value of -20 and a drag of -40 give
        // -54, which is past a threshold of 50.
        if (reached && !triggered.value) haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        triggered.value = reached
    }
}
