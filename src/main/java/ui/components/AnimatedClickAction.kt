/*
 * Wraps a click in a reusable callback that starts either a bounce animation (mode 0) or a pulse
 * animation (any other mode) on the shared Animatable inside scope, then calls onFinished.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AnimatedClickAction(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val onFinished: () -> Unit,
    private val animatable: Animatable<Float, AnimationVector1D>
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                scope.launch {
                    BounceAnimationCoroutine(animatable)
                }
                // scope.launch returns without waiting, so onFinished runs right away rather than
                // after the animation ends; the else branch uses the same order.
                onFinished.invoke()
            }

            else -> {
                scope.launch {
                    PulseAnimation(true, animatable, mutableStateOf(false))()
                }
                onFinished.invoke()
            }
        }
    }
}
