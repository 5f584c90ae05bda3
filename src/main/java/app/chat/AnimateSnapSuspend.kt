/*
 * Snaps the animatable straight to value with no animation, suspending until applied.
 */
package app.chat

import androidx.compose.animation.core.Animatable
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.animateSnapSuspend(animatable: Animatable<Float, *>, value: Float) {
    animatable.snapTo(value)
}
