/*
 * Turns horizontal drags into a selected label index and writes it to a shared MutableIntState.
 */
package insights

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

class DragGestureLambda(
    private val labels: List<String>,
    private val selectedIndex: MutableIntState,
) : suspend (PointerInputScope) -> Unit {
    override suspend operator fun invoke(scope: PointerInputScope) {
        // Each drag event is consumed. The pointer's x position, as a fraction of the width, is
        // scaled onto indices 0 to size-1 and rounded: with width 300 and 5 labels, x = 150 gives
        // 0.5 × 4 = 2. Positions past either edge are clamped into range.
        scope.detectDragGestures(
            onDrag = { change, _ ->
                change.consume()
                val width = scope.size.width.toFloat()
                selectedIndex.intValue =
                    ((change.position.x / width) * (labels.size - 1)).roundToInt()
                        .coerceIn(labels.indices)
            },
            onDragEnd = {})
    }
}
