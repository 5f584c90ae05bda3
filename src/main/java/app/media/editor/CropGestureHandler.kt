package app.media.editor

import android.graphics.Bitmap
import android.graphics.Typeface

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the editor's shared state holders and passes each one unchanged to an UploadCallback,
 * which handles every gesture. Gestures therefore update the same state objects that the rest of
 * the editor reads.
 */
class CropGestureHandler(
    private val touchSlop: Float,
    private val minCropSize: Float,
    private val maxCropSize: Float,
    private val typeface: Typeface?,
    private val offsetAnimatable: Animatable<Float, AnimationVector1D>,
    private val zoomState: MutableFloatState,
    private val scaleState: MutableFloatState,
    private val rotationDegrees: MutableIntState,
    private val aspectRatioState: MutableIntState,
    private val modeState: MutableIntState,
    private val bitmapState: MutableState<Bitmap?>,
    private val dragStartState: MutableState<Any?>,
    private val cropRectState: MutableState<Rect>,
    private val handleState: MutableState<CropHandle>,
    private val animationState: MutableState<Any?>,
    private val selectedHandleState: MutableState<Any?>,
    private val gestureState: MutableState<Any?>,
    private val panState: MutableState<Any?>,
    private val pivotState: MutableState<Any?>,
    private val sizeState: MutableState<Any?>,
    private val matrixState: MutableState<Any?>,
    private val sensitivityState: MutableState<Any?>,
    private val frameState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val density: Density,
    private val coroutineScope: CoroutineScope
) {
    suspend fun PointerInputScope.handleGestures() {
        // The bitmap is checked once per call, not once per gesture. With no bitmap this returns
        // at once and no gesture is handled, and a bitmap set later has no effect until this is
        // called again.
        if (bitmapState.value == null) return
        // awaitEachGesture runs the block again for each new gesture until the coroutine is
        // cancelled, so one UploadCallback instance serves every gesture.
        awaitEachGesture(
            UploadCallback(
                touchSlop = touchSlop,
                minCropSize = minCropSize,
                maxCropSize = maxCropSize,
                typeface = typeface,
                offsetAnimatable = offsetAnimatable,
                zoomState = zoomState,
                scaleState = scaleState,
                rotationDegrees = rotationDegrees,
                aspectRatioState = aspectRatioState,
                modeState = modeState,
                dragStartState = dragStartState,
                cropRectState = cropRectState,
                handleState = handleState,
                animationState = animationState,
                bitmapState = bitmapState,
                selectedHandleState = selectedHandleState,
                gestureState = gestureState,
                panState = panState,
                pivotState = pivotState,
                sizeState = sizeState,
                matrixState = matrixState,
                sensitivityState = sensitivityState,
                frameState = frameState,
                resultState = resultState,
                density = density,
                coroutineScope = coroutineScope
            )
        )
    }
}
