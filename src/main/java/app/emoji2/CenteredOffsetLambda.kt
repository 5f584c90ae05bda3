/*
 * Turns a center point and a size into a rounded top-left IntOffset, e.g. x 100, y 50 and size 40
 * give (80, 30).
 */
package app.emoji2

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class CenteredOffsetLambda(
    private val x: Float,
    private val size: Float,
    private val y: Float
) : (Density) -> IntOffset {

    override fun invoke(density: Density): IntOffset {

        val half = size / 2f

        return IntOffset(
            x = (x - half).roundToInt(),
            y = (y - half).roundToInt()
        )
    }
}
