/*
 * Runs a one-shot reveal: a 260 ms tween moves progress from 0 to 1 and hands each frame to an
 * AnimatedRectUpdater built from the start and end geometry and from visibleState, sizeState,
 * alphaState and colorState. When the tween ends, those states go to clampPan together with
 * stepState, progressState and scaleState.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

internal suspend fun revealAnimation(
    progress: Animatable<Float, AnimationVector1D>,
    startSize: Float,
    startColor: Offset,
    endColor: Offset,
    borderWidth: Float,
    cornerRadius: Float,
    padding: Float,
    shadowColor: Offset,
    visibleState: MutableState<Rect>,
    sizeState: MutableFloatState,
    offset: Float,
    alphaState: MutableState<IntSize>,
    colorState: MutableState<Offset>,
    scaleState: MutableState<Bitmap?>,
    stepState: MutableIntState,
    progressState: MutableFloatState,
) {
    // Snapping to 0 first restarts the reveal from the beginning even if an earlier run left
    // progress at 1 or partway through; without it animateTo would start from the current value.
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
    // animateTo suspends until the tween finishes, so clampPan sees the states the last frame
    // wrote; if the animation is cancelled, animateTo throws CancellationException and clampPan is
    // skipped.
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
