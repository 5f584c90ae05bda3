/*
 * Draws a 20 dp open-in-full icon labeled "Fullscreen compose". It is tinted with the theme's
 * secondary text color rather than the accent, and it is internal, so other files in the module
 * can use it.
 */
package app.post.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
internal fun FullscreenIconContent(theme: ExtendedColors) {
    Icon(
        imageVector = Icons.Outlined.OpenInFull,
        contentDescription = "Fullscreen compose",
        modifier = Modifier.size(20.dp),
        tint = theme.textSecondary
    )
}
