/*
 * Draws a sparkline into a DrawScope: three horizontal gridlines, a translucent fill under the
 * line, the stroked line, and a crosshair with a dot at the index read from the shared
 * MutableIntState. Each point's x is spread evenly across the width, and its y is its value scaled
 * against maxValue within the padded vertical span.
 */
package insights

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

class SparklineCanvasLambda(
    private val pts: List<Int>,
    private val lineColor: Color,
    private val otherColor: ExtendedColors,
    private val gridColor: Color,
    private val maxValue: Int,
    private val count: MutableIntState,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val width = size.width
            val height = size.height
            val padT = 8.dp.toPx()
            val padB = 6.dp.toPx()
            // Vertical span between the 8dp top and 6dp bottom paddings; a value of 0 sits at
            // height - padB.
            val spanY = height - padB - padT

            // Subtle gridlines.
            for (frac in listOf(0f, 0.5f, 1f)) {
                val y = height - padB - spanY * frac
                drawLine(gridColor, Offset(0f, y), Offset(width, y), strokeWidth = 1f)
            }

            // A single point is centered; otherwise points are evenly spaced, so 5 points over
            // width 400 land at 0, 100, 200, 300 and 400.
            fun xAt(i: Int) = if (pts.size == 1) width / 2 else width * i / (pts.size - 1)
            // maxValue maps to padT and 0 maps to the baseline: with height 100, padB 6 and span
            // 86, half of maxValue lands at 94 - 43 = 51.
            fun yAt(v: Int) = height - padB - spanY * (v / maxValue.toFloat())

            // Filled area + line.
            val line = Path().apply {
                pts.forEachIndexed { i, v -> if (i == 0) moveTo(xAt(i), yAt(v)) else lineTo(xAt(i), yAt(v)) }
            }
            // Drops the line down to the baseline at the last and first x, so the translucent fill
            // covers only the region under the curve.
            val area = Path().apply {
                addPath(line)
                lineTo(xAt(pts.size - 1), height - padB)
                lineTo(xAt(0), height - padB)
                close()
            }
            drawPath(area, lineColor.copy(alpha = 0.12f))
            drawPath(
                line, lineColor,
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
            )

            // Selection crosshair + dot.
            val sel = count.intValue
            // Selections outside the point indices, such as -1, draw no crosshair. The larger
            // surface-colored circle behind the line-colored one gives the dot a ring.
            if (sel in pts.indices) {
                val x = xAt(sel)
                drawLine(otherColor.textSecondary.copy(alpha = 0.5f), Offset(x, 0f),
                    Offset(x, height - padB), strokeWidth = 1.dp.toPx())
                drawCircle(otherColor.surface, radius = 6.dp.toPx(), center = Offset(x, yAt(pts[sel])))
                drawCircle(lineColor, radius = 4.dp.toPx(), center = Offset(x, yAt(pts[sel])))
            }
        }
    }
}
