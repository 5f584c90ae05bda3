/*
 * Draws the current notice as white text on a dark, fully rounded background; reading the State
 * during composition redraws it when the notice changes.
 */
package ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Pill-shaped notice shown over the media viewer.
@Composable
fun AnimatedVisibilityScope.NoticeContent(
    redirectNotice: State<Pair<String, Any?>?>
) {
    // A null notice gives empty text; the pair's second value is not read.
    val msg = redirectNotice.value?.first ?: ""
    // RoundedCornerShape(50) is a percentage, so both ends become half circles.
    Text(
        msg,
        style = MaterialTheme.typography.bodyMedium,
        color = Color.White,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(Color(0xE6202327))
            .padding(horizontal = 18.dp, vertical = 10.dp)
    )
}
