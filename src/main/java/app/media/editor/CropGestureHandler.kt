package app.media.editor

import android.graphics.Bitmap
import android.graphics.Typeface

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the editor's shared state holders and passes each one unchanged to a PageEditorGesture,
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
    private val dragStartState: MutableState<CropMode>,
    private val cropRectState: MutableState<Rect>,
    private val handleState: MutableState<Float?>,
    private val animationState: MutableState<IntSize>,
    private val selectedHandleState: MutableState<Offset>,
    private val gestureState: MutableState<Boolean>,
    private val panState: MutableState<Boolean>,
    private val pivotState: MutableState<Stroke2?>,
    private val sizeState: MutableState<List<Snapshot>>,
    private val matrixState: MutableState<List<Stroke2>>,
    private val sensitivityState: MutableState<List<TextItem>>,
    private val frameState: MutableState<TextItem?>,
    private val resultState: MutableState<Boolean>,
    private val density: Density,
    private val coroutineScope: CoroutineScope
) {
    suspend fun PointerInputScope.handleGestures() {
        // The bitmap is checked once per call, not once per gesture. With no bitmap this returns
        // at once and no gesture is handled, and a bitmap set later has no effect until this is
        // called again.
        if (bitmapState.value == null) return
        // awaitEachGesture runs the block again for each new gesture until the coroutine is
        // cancelled; each gesture is handled by a PageEditorGesture over the same states.
        awaitEachGesture {
            with(
                PageEditorGesture(
                    touchSlop, minCropSize, maxCropSize, typeface, offsetAnimatable, zoomState, scaleState,
                    rotationDegrees, aspectRatioState, modeState, dragStartState, cropRectState, handleState,
                    animationState, bitmapState, selectedHandleState, gestureState, panState, pivotState, sizeState,
                    matrixState, sensitivityState, frameState, resultState, this@CropGestureHandler.density, coroutineScope
                )
            ) { detectEntireGestureV3() }
        }
    }
}
