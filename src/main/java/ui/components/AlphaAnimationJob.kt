/*
 * Animates the given alpha value up to fully opaque using a spring with damping ratio 0.7 and
 * stiffness 500.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun AlphaAnimationJob(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, spring(dampingRatio = 0.7f, stiffness = 500f))
}
