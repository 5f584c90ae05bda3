/*
 * A single callable holding a float and a kind code that returns a different result per kind. Most
 * kinds return a horizontal IntOffset, kind 4 applies a fade-and-scale to a GraphicsLayerScope,
 * and kind 5 returns a copied Job. The argument's real type depends on the kind, so callers must
 * pass the object that matches.
 */
package app.media.editor

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import app.chat.Job
import kotlin.math.roundToInt

class OffsetModifier(
    val offsetDp: Float,
    val kind: Int
) : (Any) -> Any {
    override fun invoke(density: Any): Any = when (kind) {
        0 -> IntOffset(
            x = offsetDp.roundToInt(),
            y = 0
        )
        1 -> IntOffset(
            x = offsetDp.roundToInt(),
            y = 0
        )
        2 -> IntOffset(
            x = offsetDp.roundToInt(),
            y = 0
        )
        // Same as kinds 0 to 2, but one pixel further left.
        3 -> IntOffset(
            x = offsetDp.roundToInt() - 1,
            y = 0
        )
        // With offsetDp 0, alpha is 0 and scale is 0.5. With 1, both reach 1. The result is Unit.
        4 -> {
            (density as GraphicsLayerScope).apply {
                alpha = offsetDp
                scaleX = 0.5f + offsetDp * 0.5f
                scaleY = 0.5f + offsetDp * 0.5f
            }
            Unit
        }
        // Copies every field of the job but progress (mask 111 keeps all the others).
        5 -> Job.copy(density as Job, offsetDp, false, null, 111)
        else -> IntOffset(x = (offsetDp * 0.4f).toInt(), y = 0)
    }
}
