/*
 * Draws a service line as a pill centred across the full row width, with the text in the secondary
 * text colour on the theme's chip colour. RoundedCornerShape(50) is in percent, so the ends are
 * fully rounded.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.TallarelThemeTokens

/** A centred service line in the message list, such as the date above a day's first message. */
@Composable
fun ChatServicePill(text: String, modifier: Modifier = Modifier) {
    val colors = TallarelThemeTokens.colors
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Clipping before the background gives the chip colour the rounded shape. Padding after
        // the background lets the colour fill the 12 by 4 dp inset around the text.
        Text(
            text,
            modifier = Modifier.clip(RoundedCornerShape(50)).background(colors.chip).padding(horizontal = 12.dp, vertical = 4.dp),
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
