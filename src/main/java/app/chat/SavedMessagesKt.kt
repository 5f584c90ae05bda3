/*
 * Draws a round avatar filled with the theme accent colour. A bookmark icon sits centred at half
 * the avatar's size, tinted with the on-accent colour, so it scales with whatever size the caller
 * passes.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import app.theme.LocalAppColors

@Composable
fun SavedMessagesAvatar(size: Dp) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(colors.accent),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Rounded.Bookmark,
            contentDescription = null,
            modifier = Modifier.size(size * 0.5f),
            tint = colors.buttonOnAccent
        )
    }
}
