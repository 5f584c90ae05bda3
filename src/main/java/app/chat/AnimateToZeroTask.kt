/*
 * Coroutine block that suspends while animating the given alpha Animatable to 0 with its default
 * spec.
 */
package app.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

class AnimateToZeroTask(
    val animateAlpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        animateAlpha.animateTo(0f)
    }
}
