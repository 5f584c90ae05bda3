/*
 * Draws a progress ring: a faint full-circle track, then a rounded arc that starts at twelve
 * o'clock and sweeps progress times 360 degrees clockwise.
 */
package app.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class ProgressRingDraw(private val progress: Float) : (DrawScope) -> Unit {
  override fun invoke(p1: DrawScope) {
          val stroke = with(p1) { 4.dp.toPx() }
          // The half-stroke inset keeps the line inside the bounds: a 100 px canvas with an 8 px
          // stroke gives an arc box at 4,4 that is 92 px square.
          p1.drawArc(Color.White.copy(alpha = 0.18f), -90f, 360f, false, Offset(stroke / 2, stroke / 2), Size(p1.size.width - stroke, p1.size.height - stroke), style = Stroke(stroke))
          p1.drawArc(Color(0xFF029BDE), -90f, 360f * progress, false, Offset(stroke / 2, stroke / 2), Size(p1.size.width - stroke, p1.size.height - stroke), style = Stroke(stroke, cap = StrokeCap.Round))
      }
}
