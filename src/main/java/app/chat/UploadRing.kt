/*
 * Shows an upload's progress as a circular indicator of the given colour and size with a 2 dp
 * stroke. The sign of progress chooses between the spinning form and the determinate form.
 */
package app.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Upload ring of a bubble: the sent fraction in 0..1; a negative [progress] (not known yet) spins. */
@Composable
fun UploadRing(progress: Float, color: Color, size: Dp) {
    if (progress < 0f) {
        CircularProgressIndicator(modifier = Modifier.size(size), color = color, strokeWidth = 2.dp)
    } else {
        // Values above 1 are clamped, so 1.3 draws a full ring. The track is the same colour at a
        // quarter of its opacity.
        CircularProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            modifier = Modifier.size(size),
            color = color,
            strokeWidth = 2.dp,
            trackColor = color.copy(alpha = 0.25f),
        )
    }
}
