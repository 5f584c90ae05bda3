/*
 * Draws a white, round-capped arc that starts at twelve o'clock and grows clockwise in step with a
 * shared progress value. It is meant to be used as a draw lambda.
 */
package app.chat

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

private class ProgressArcDrawer(
    private val progress: MutableFloatState,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val strokePx = with(drawScope) { 3.dp.toPx() }
        // Progress is taken as a fraction of a full turn: 0.25 gives a 90 degree sweep and 1 gives
        // a full ring.
        val sweepAngle = progress.floatValue * 360f
        // The arc's box is inset by one stroke width on each side. For example, an 8 px stroke on
        // a 100 px box gives an 84 px box at (8, 8), which keeps the stroke inside the bounds.
        drawScope.drawArc(
            color = Color.White,
            startAngle = -90f,
            sweepAngle = sweepAngle,
            useCenter = false,
            topLeft = Offset(strokePx, strokePx),
            size = Size(drawScope.size.width - strokePx*2, drawScope.size.height - strokePx*2),
            style = Stroke(width = strokePx, cap = StrokeCap.Round),
        )
    }
}
