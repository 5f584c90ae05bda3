/*
 * Draws the current values as a rounded 2 dp polyline scaled to fill the draw area, reading the
 * shared state on each draw.
 */
package insights

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class SparklineDraw(
    private val values: MutableState<List<Int>>,
    private val color: Color
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope): Unit {
        with(scope) {
            val data = values.value
            // Coercing to at least 1 keeps an all-zero or empty list from dividing by zero and
            // draws it flat along the bottom.
            val max = (data.maxOrNull() ?: 0).coerceAtLeast(1)
            val path = Path()
            for (i in data.indices) {
                // Points are spread evenly, the last at the right edge; with five values and width
                // 400 the steps are 0, 100, 200, 300, 400.
                val x = size.width * i / (data.size - 1)
                // Y is flipped so larger values rise: height 100, max 10, value 5 gives y 50.
                val y = size.height - (size.height * (data[i].toFloat() / max))
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            drawPath(path, color, style = Stroke(2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
    }

}
