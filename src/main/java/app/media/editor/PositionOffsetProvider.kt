package app.media.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class PositionOffsetProvider(
    val endDp: Float,
    val startDp: Float,
    val kind: Int
) : (Density) -> IntOffset {
    /**
     * Both kinds return the same horizontal shift, endDp minus startDp rounded, and density is
     * unused.
     */
    override fun invoke(density: Density): IntOffset = when (kind) {
        0 -> IntOffset(
            x = (endDp - startDp).roundToInt(),
            y = 0
        )
        else -> IntOffset(
            x = (endDp - startDp).roundToInt(),
            y = 0
        )
    }
}
