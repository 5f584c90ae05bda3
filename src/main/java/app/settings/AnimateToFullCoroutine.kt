/*
 * Springs a float animatable to 1, with a slight overshoot from the 0.7 damping ratio, and
 * suspends until it settles.
 */
package app.settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun animateToFull(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 500f)
    )
}
