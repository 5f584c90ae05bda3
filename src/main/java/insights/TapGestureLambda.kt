/*
 * Maps a tap's x position to the nearest label index and stores it in the shared MutableIntState,
 * using the same scaling as the drag handler.
 */
package insights

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

class TapGestureLambda(
    private val labels: List<String>,
    private val selectedIndex: MutableIntState,
) : suspend (PointerInputScope) -> Unit {
    override suspend operator fun invoke(scope: PointerInputScope) {
        // Taps are ignored when there are no labels. With width 300 and 3 labels, x = 225 gives
        // 0.75 × 2 = 1.5, which rounds to 2.
        scope.detectTapGestures(onTap = { offset ->
            val width = scope.size.width.toFloat()
            if (labels.isNotEmpty()) selectedIndex.intValue = ((offset.x / width) * (labels.size - 1)).roundToInt()
                .coerceIn(labels.indices)
        })
    }
}
