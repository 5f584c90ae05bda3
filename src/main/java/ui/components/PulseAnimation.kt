/*
 * Plays a springy pulse from 0.6 to 1.0 only when content becomes visible after being hidden, then
 * records the new visibility. Every other transition just stores the flag.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState

class PulseAnimation(val visible: Boolean, val animatable: Animatable<Float, *>, val visibleState: MutableState<Boolean>) {
    suspend operator fun invoke() {
        if (!visible || visibleState.value) {
            visibleState.value = visible
            return
        }
        animatable.snapTo(0.6f)
        animatable.animateTo(1.0f, spring(dampingRatio = 0.35f, stiffness = 600f))
        visibleState.value = visible
    }
}
