package app.chat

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.TallarelThemeTokens

/** The panels of the chat keyboard: emoji, sticker packs and saved GIFs. */
enum class PanelTab { Emoji, Stickers, Gif }

/** One tab of a panel's tab row: its icon and title, in the primary colour and bold when [selected]. */
@Composable
fun PanelTab(title: String, selected: Boolean, icon: @Composable () -> Unit, modifier: Modifier, onClick: () -> Unit) {
    val colors = TallarelThemeTokens.colors
    Row(
        modifier.clip(RoundedCornerShape(50)).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        Text(
            title,
            color = if (selected) colors.textPrimary else colors.textSecondary,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
