/*
 * Springs a float Animatable back to 0, suspending until it settles or the animation is cancelled.
 */
package app.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun springResetCoroutine(springAnimatable: Animatable<Float, AnimationVector1D>) {
    // A damping ratio of 0.6 is below 1, so the value overshoots zero slightly and bounces before
    // it settles.
    springAnimatable.animateTo(
        targetValue = 0f,
        animationSpec = spring(
            dampingRatio = 0.6f,
            stiffness = 500f,
        ),
    )
}
