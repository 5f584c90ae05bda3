/*
 * Draws a pill-shaped, clickable suggestion chip with an optional emoji before its text.
 */
package app.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/** A rounded suggestion of the assistant: its [icon] (an emoji) before its [text]; a tap runs [onClick]. */
@Composable
fun SuggestionPill(icon: String, text: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // The clip comes before background and clickable so the fill and the ripple keep the rounded
    // shape. The padding after clickable makes the whole pill the touch area.
    Row(
        Modifier.clip(RoundedCornerShape(50)).background(colors.surfaceSecondary).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty icon adds no Text, so spacedBy leaves no gap before the label.
        if (icon.isNotEmpty()) Text(icon, style = MaterialTheme.typography.bodyMedium)
        Text(text, color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
