package app.settings

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import api.CacheCategory
import api.CacheUsage
import app.theme.ExtendedColors

class StorageChartDrawer(
    private val theme: ExtendedColors,
    private val usage: CacheUsage?,
    private val totalBytes: Long,
    private val sweepProgress: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope): Unit = with(scope) {
        val strokeWidthPx = 16.dp.toPx()
        val halfStroke = strokeWidthPx / 2f
        // The ring is inset by half the stroke on every side so it stays inside the canvas. For
        // example, a 200px canvas with a 32px stroke gives a 168px arc at offset 16.
        val arcSize = Size(size.width - strokeWidthPx, size.height - strokeWidthPx)

        // Background track: a full ring drawn behind the segments.
        drawArc(
            color = theme.divider,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(halfStroke, halfStroke),
            size = arcSize,
            style = Stroke(width = strokeWidthPx)
        )

        // The track is drawn even with no data. This check also prevents dividing by a zero total.
        if (usage == null || totalBytes <= 0L) return

        // Each segment's sweep follows its share of the total, scaled by the
        // animation progress and floored at 1.5°. The drawn arc is inset by
        // half of `arcGap` at the start and shortened by `arcGap`, but never
        // below 0.8°.
        var startAngle = -90f
        val sweepScale: Float = 360f
        val arcGap = 2.5f
        val totalBytesFloat = totalBytes.toFloat()
        val minSweep = 1.5f

        // Segments go clockwise from the top (-90°) in enum declaration order.
        for (entry in CacheCategory.values()) {
            val raw = usage.bytesByEntry[entry] ?: 0L
            if (raw <= 0) continue
            // Example: a category at 25% of the total, at full progress, gives 90°. It is drawn as
            // 87.5° starting 1.25° past startAngle.
            val rawSweep = (sweepProgress.value * ((raw.toFloat() / totalBytesFloat) * sweepScale))
                .coerceAtLeast(minSweep)

            // `butt` cap so the stroke does not extend past the arc ends.
            drawArc(
                color = Color(entry.color),
                startAngle = startAngle + arcGap / 2f,
                sweepAngle = (rawSweep - arcGap).coerceAtLeast(0.8f),
                useCenter = false,
                topLeft = Offset(halfStroke, halfStroke),
                size = arcSize,
                style = Stroke(width = strokeWidthPx, cap = StrokeCap.Butt)
            )
            // Advancing by the full sweep, gap included, keeps segments from overlapping. The 1.5°
            // floor can push the total past 360°.
            startAngle += rawSweep
        }
    }
}
