package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * Pops the dialog in: snaps the scale to 0.7 and springs it back to 1.
 */
internal suspend fun BounceAnimationCoroutine(
    scaleAnimatable: Animatable<Float, AnimationVector1D>
) {
    // snapTo cancels any running animation, so each call restarts from 0.7.
    scaleAnimatable.snapTo(0.7f)
    // A damping ratio of 0.4 makes the scale overshoot past 1 before it settles.
    scaleAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.4f, stiffness = 700f)
    )
}
