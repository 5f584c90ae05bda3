/*
 * Applies one crop-editor action when invoked, writing straight into state holders shared with the
 * rest of the editor. A caller builds the object with the constructor for the action it wants and
 * passes it on as a () -> Unit; invoke forwards to update, which branches on caseId. Every branch
 * that changes the crop sets the ratio, mode or rotation state first, then recomputes the
 * rectangle or pan through helpers such as shrinkRectToAspect, clampPan or resetCrop, and finally
 * calls animateToCrop with the coroutine scope and Animatable. That order matters because the
 * later helpers read the values the earlier steps wrote.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

import kotlinx.coroutines.CoroutineScope

/**
 * One action type with three behaviours, chosen by the constructor through caseId. A RatioOption
 * sets caseId 0 (ratio change), a CropMode sets 1 (tool switch), and a Float? sets 2 (quarter
 * turn). Every constructor assigns every lateinit field, so update never reads an uninitialized
 * one. The three cases share the fields but keep different editor states in them (the
 * constructors' parameter types say which), so each case casts them back to its own types.
 */
@Suppress("UNCHECKED_CAST")
class CropStateUpdater : () -> Unit {

    /**
     * Holds the action's payload: a RatioOption, a CropMode or a nullable Float, cast back in
     * update according to caseId.
     */
    private var arg: Any? = null

    private lateinit var valueState: MutableState<*>

    private lateinit var coroutineScope: CoroutineScope

    /**
     * Passed unchanged into getCropRect, clampPan, resetCrop and animateToCrop; nothing here
     * changes it after construction.
     */
    private var sensitivity: Float = 0.0f

    private lateinit var pivotState: MutableState<*>

    private lateinit var rectState: MutableState<*>

    private lateinit var angleState: MutableFloatState

    private lateinit var matrixState: MutableState<*>

    private lateinit var animatable: Animatable<Float, AnimationVector1D>

    private lateinit var modeState: MutableState<*>

    private lateinit var rotationState: MutableIntState

    private lateinit var scaleState: MutableFloatState

    private var caseId: Int = 0

    /**
     * Tool-switch constructor: here pivotState holds an IntSize state, rectState a Rect,
     * matrixState an Offset and modeState a Bitmap?, which is the pairing the casts in case 1
     * depend on.
     */
    constructor(
        arg: CropMode,
        valueState: MutableState<CropMode>,
        coroutineScope: CoroutineScope,
        sensitivity: Float,
        pivotState: MutableState<IntSize>,
        rectState: MutableState<Rect>,
        angleState: MutableFloatState,
        matrixState: MutableState<Offset>,
        animatable: Animatable<Float, AnimationVector1D>,
        modeState: MutableState<Bitmap?>,
        rotationState: MutableIntState,
        scaleState: MutableFloatState
    ) {
        this.arg = arg
        this.caseId = 1
        this.valueState = valueState
        this.coroutineScope = coroutineScope
        this.sensitivity = sensitivity
        this.pivotState = pivotState
        this.rectState = rectState
        this.angleState = angleState
        this.matrixState = matrixState
        this.animatable = animatable
        this.modeState = modeState
        this.rotationState = rotationState
        this.scaleState = scaleState
    }

    /**
     * Ratio constructor: here pivotState holds the Bitmap?, rectState the IntSize, matrixState the
     * Rect and modeState the Offset, unlike the other two constructors.
     */
    constructor(
        arg: RatioOption,
        valueState: MutableState<Float?>,
        rotationState: MutableIntState,
        pivotState: MutableState<Bitmap?>,
        sensitivity: Float,
        rectState: MutableState<IntSize>,
        matrixState: MutableState<Rect>,
        angleState: MutableFloatState,
        scaleState: MutableFloatState,
        modeState: MutableState<Offset>,
        coroutineScope: CoroutineScope,
        animatable: Animatable<Float, AnimationVector1D>
    ) {
        this.arg = arg
        this.caseId = 0
        this.valueState = valueState
        this.rotationState = rotationState
        this.pivotState = pivotState
        this.sensitivity = sensitivity
        this.rectState = rectState
        this.matrixState = matrixState
        this.angleState = angleState
        this.scaleState = scaleState
        this.modeState = modeState
        this.coroutineScope = coroutineScope
        this.animatable = animatable
    }

    /**
     * Rotation constructor: here pivotState holds the Offset, rectState the IntSize, matrixState
     * the Bitmap? and modeState the Rect; arg may be null, which allows the ratio inversion in
     * case 2.
     */
    constructor(
        sensitivity: Float,
        animatable: Animatable<Float, AnimationVector1D>,
        angleState: MutableFloatState,
        scaleState: MutableFloatState,
        rotationState: MutableIntState,
        valueState: MutableState<Float?>,
        pivotState: MutableState<Offset>,
        rectState: MutableState<IntSize>,
        matrixState: MutableState<Bitmap?>,
        modeState: MutableState<Rect>,
        arg: Float?,
        coroutineScope: CoroutineScope
    ) {
        this.arg = arg
        this.caseId = 2
        this.valueState = valueState
        this.coroutineScope = coroutineScope
        this.sensitivity = sensitivity
        this.pivotState = pivotState
        this.rectState = rectState
        this.angleState = angleState
        this.matrixState = matrixState
        this.animatable = animatable
        this.modeState = modeState
        this.rotationState = rotationState
        this.scaleState = scaleState
    }

    /**
     * Lets the object be passed anywhere a () -> Unit callback is expected.
     */
    override fun invoke() {
        update()
    }

    fun update() {
        when (caseId) {
            0 -> {
                val arg = this.arg as RatioOption
                val item = arg.ratio
                val valueState = this.valueState as MutableState<Float?>
                val rotationState = this.rotationState
                val pivotState = this.pivotState as MutableState<Bitmap?>
                val sensitivity = this.sensitivity
                val rectState = this.rectState as MutableState<IntSize>
                val matrixState = this.matrixState as MutableState<Rect>
                val angleState = this.angleState
                val scaleState = this.scaleState
                val modeState = this.modeState as MutableState<Offset>
                val coroutineScope = this.coroutineScope
                val animatable = this.animatable
                // The ratio is stored before the null check, so choosing no ratio is recorded but
                // leaves the rectangle, pan and animation untouched.
                valueState.value = item
                if (item != null) {
                    // -1 means "original": use the rotated image's own aspect ratio
                    val item = if (item == -1.0f) {
                        // The width is converted to Float before dividing so the ratio keeps its
                        // fraction; if the rotated size came back as 3000 by 4000, the ratio would
                        // be 0.75 rather than 0.
                        getRotatedWidth(rotationState, pivotState).toFloat() / getRotatedHeight(rotationState, pivotState)
                    } else {
                        item
                    }
                    // The rectangle is written before clampPan and animateToCrop run, because both
                    // receive matrixState and work from the new rectangle.
                    matrixState.value = shrinkRectToAspect(getCropRect(sensitivity, rectState), item)
                    clampPan(sensitivity, angleState, scaleState, rotationState, pivotState, matrixState, rectState, modeState)
                    animateToCrop(
                        coroutineScope, sensitivity, rectState, matrixState, scaleState, modeState,
                        animatable, pivotState, rotationState, angleState
                    )
                }
            }
            // Switching away from Crop, for example from Crop to another mode, animates while the
            // stored mode is still Crop; switching from Crop to Crop, or from another mode into
            // Crop, only stores the new mode.
            1 -> {
                val updatedValue = CropMode.Crop
                val item2 = this.valueState.value
                if (item2 == updatedValue && this.arg as CropMode != updatedValue) {
                    animateToCrop(
                        this.coroutineScope,
                        this.sensitivity,
                        this.pivotState as MutableState<IntSize>,
                        this.rectState as MutableState<Rect>,
                        this.angleState,
                        this.matrixState as MutableState<Offset>,
                        this.animatable,
                        this.modeState as MutableState<Bitmap?>,
                        this.rotationState,
                        this.scaleState
                    )
                }
                (this.valueState as MutableState<CropMode>).value = this.arg as CropMode
            }
            else -> {
                // Rotate a quarter turn counter-clockwise
                val item4 = this.rotationState
                // Adding 3 and taking the remainder steps the index down by one while keeping it
                // in 0..3: 0 becomes 3, 3 becomes 2 and 1 becomes 0.
                item4.intValue = (item4.intValue + 3) % 4
                // The free rotation angle is cleared, so a quarter turn always starts from a
                // straight image.
                this.angleState.floatValue = 0.0f
                // With a null arg, a fixed ratio is flipped to match the turned image, so 0.75
                // becomes about 1.333; -1 and null are left alone because -1 is worked out from
                // the rotated size when applied.
                val value = this.valueState.value as Float?
                if (this.arg as Float? == null && value != null && value != -1.0f) {
                    (this.valueState as MutableState<Float?>).value = 1.0f / value
                }
                // resetCrop receives the rotation index and ratio already updated above, so the
                // fresh rectangle fits the turned image.
                resetCrop(
                    this.scaleState,
                    this.pivotState as MutableState<Offset>,
                    this.sensitivity,
                    this.rectState as MutableState<IntSize>,
                    this.rotationState,
                    this.matrixState as MutableState<Bitmap?>,
                    this.modeState as MutableState<Rect>,
                    this.angleState,
                    this.valueState.value as Float?
                )
                // The animation starts only after resetCrop has written the new rectangle and pan,
                // so it moves toward the post-rotation layout.
                animateToCrop(
                    this.coroutineScope,
                    this.sensitivity,
                    this.rectState as MutableState<IntSize>,
                    this.modeState as MutableState<Rect>,
                    this.scaleState,
                    this.pivotState as MutableState<Offset>,
                    this.animatable,
                    this.matrixState as MutableState<Bitmap?>,
                    this.rotationState,
                    this.angleState
                )
            }
        }
    }
}
