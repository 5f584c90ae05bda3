/*
 * Turns horizontal drags into swipe-to-reply. Each move shifts an animated offset that stays
 * between zero and a maximum. Passing the trigger offset arms the reply once per drag and gives a
 * haptic pulse. Ending the drag runs the reply only if it was armed. Cancelling drops it. In both
 * cases the flag is cleared and the offset animates back to zero. The reply callback is read
 * through a state, so the latest lambda runs.
 */
package app.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SwipeToReplyGesture(
    private val replyTriggered: MutableState<Boolean>,
    private val onReply: State<() -> Unit>,
    private val scope: CoroutineScope,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val maxOffset: Float,
    private val triggerOffset: Float,
    private val haptics: HapticFeedback,
) {
    suspend fun PointerInputScope.run() {
        // Callbacks are positional: drag start, drag end, drag cancel, then each horizontal move.
        detectHorizontalDragGestures(
            { replyTriggered.value = false },
            {
                if (replyTriggered.value) onReply.value()
                replyTriggered.value = false
                scope.launch { animatable.animateTo(0f) }
            },
            {
                replyTriggered.value = false
                scope.launch { animatable.animateTo(0f) }
            },
            { change, dragAmount ->
                change.consume()
                // Leftward drags cannot go below zero, e.g. an offset of 10 with a drag of -30
                // gives 0.
                val next = (animatable.value + dragAmount).coerceIn(0f, maxOffset)
                scope.launch { animatable.snapTo(next) }
                // Trigger the reply once per drag when the offset passes the trigger point
                if (!replyTriggered.value && next >= triggerOffset) {
                    replyTriggered.value = true
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            },
        )
    }
}
