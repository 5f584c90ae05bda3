/*
 * Applies the text editor's result to the list of text items on the canvas and then closes the
 * editor. Non-blank text edits the selected item in place or, when nothing is selected, adds a new
 * item at the selection center converted to canvas coordinates. Blank text deletes the selected
 * item. Every call ends by clearing isActive and selectedState.
 */
package app.media.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp

class TextEditCallback(
    private val density: Density,
    private val selectedState: MutableState<TextItem?>,
    private val isEditing: MutableState<List<Snapshot>>,
    private val dragStart: MutableState<List<Stroke2>>,
    private val textItems: MutableState<List<TextItem>>,
    private val selectionBounds: MutableState<Rect>,
    private val canvasBounds: MutableState<Bitmap?>,
    private val scaleFactor: Float,
    private val offsetState: MutableState<IntSize>,
    private val viewWidth: MutableIntState,
    private val fontSizeState: MutableFloatState,
    private val rotationState: MutableState<Boolean>,
    private val rotationAngle: MutableFloatState,
    private val pivotState: MutableState<Offset>,
    private val isActive: MutableState<Boolean>
) : (String, Int, Int) -> Unit {

    override fun invoke(text: String, color: Int, style: Int) {
        val existing = selectedState.value
        // isBlank treats whitespace-only text as empty, so it deletes an item rather than storing
        // an invisible one; blank text with nothing selected leaves the items unchanged.
        val keepText = !text.isBlank()
        if (keepText) {
            // The undo state is saved before textItems changes, in both the edit and the
            // remove paths.
            saveUndoState(isEditing, dragStart, textItems)
            if (existing != null) {
                // Only the item whose id matches is replaced through TextItem.copy; the others are
                // carried into the new list as they are.
                textItems.value = textItems.value.map {
                    if (it.id == existing.id) {
                        TextItem.copy(it, text, color, style, 0f, 0f, 113)
                    } else {
                        it
                    }
                }
            } else {
                val canvasPosition = toCanvasPosition(
                    canvasBounds,
                    scaleFactor,
                    offsetState,
                    viewWidth,
                    fontSizeState,
                    rotationState,
                    rotationAngle,
                    pivotState,
                    selectionBounds.value.center
                )
                // The 30 sp default is divided by the current zoom. For example, at density 2 and
                // font scale 1, 30 sp is 60 px, and a zoom of 2 stores 30.
                val fontSize = with(density) {
                    30.sp.toPx()
                } / getScaledZoom(scaleFactor, offsetState, viewWidth, canvasBounds, fontSizeState)
                // System.nanoTime() supplies the new item's id, which later edits and removals
                // match on.
                textItems.value = textItems.value + TextItem(
                    System.nanoTime(),
                    text,
                    color,
                    style,
                    canvasPosition.x,
                    canvasPosition.y,
                    fontSize
                )
            }
        } else if (existing != null) {
            // Blank text removes the selected item
            saveUndoState(isEditing, dragStart, textItems)
            textItems.value = textItems.value.filterNot { it.id == existing.id }
        }
        isActive.value = false
        selectedState.value = null
    }
}
