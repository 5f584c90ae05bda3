/*
 * Springs the given Animatable to 1f with damping 0.7 and stiffness 500, and suspends until the
 * animation settles or is cancelled.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal class SpringScaleAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend fun animate() {
        animatable.animateTo(1f, spring(dampingRatio = 0.7f, stiffness = 500f))
    }
}
