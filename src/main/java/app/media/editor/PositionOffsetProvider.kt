package app.media.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class PositionOffsetProvider(
    val endPx: Float,
    val startPx: Float,
    val kind: Int
) : (Density) -> IntOffset {
    /**
     * Both kinds return the same horizontal shift, endPx minus startPx rounded, and density is
     * unused.
     */
    override fun invoke(density: Density): IntOffset = when (kind) {
        0 -> IntOffset(
            x = (endPx - startPx).roundToInt(),
            y = 0
        )
        else -> IntOffset(
            x = (endPx - startPx).roundToInt(),
            y = 0
        )
    }
}
