package app.media.editor

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Plays the 260 ms reveal on progress, pushing each frame into the shared states, then runs
 * clampPan once the animation has finished.
 */
internal suspend fun revealAnimation(
    progress: Animatable<Float, AnimationVector1D>,
    startSize: Float,
    startColor: Long,
    endColor: Long,
    borderWidth: Float,
    cornerRadius: Float,
    padding: Float,
    shadowColor: Long,
    visibleState: MutableState<Boolean>,
    sizeState: MutableFloatState,
    offset: Float,
    alphaState: MutableState<Float>,
    colorState: MutableState<Color>,
    scaleState: MutableState<Float>,
    stepState: MutableIntState,
    progressState: MutableFloatState,
) {
    // Resets to 0 so every call replays the full reveal, even if an earlier run stopped part way.
    progress.snapTo(0f)
    progress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 260),
        block = AnimatedRectUpdater(
            startSize,
            startColor,
            endColor,
            borderWidth,
            cornerRadius,
            padding,
            shadowColor,
            visibleState,
            sizeState,
            offset,
            alphaState,
            colorState,
        ),
    )
    // Not reached if the coroutine is cancelled during animateTo, because the cancellation is
    // thrown out of that call.
    clampPan(
        offset,
        progressState,
        sizeState,
        stepState,
        scaleState,
        visibleState,
        alphaState,
        colorState,
    )
}
