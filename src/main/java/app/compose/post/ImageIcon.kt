/*
 * Draws the outlined image icon in the accent color, as an object usable wherever a composable
 * lambda is expected.
 */
package app.compose.post

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class ImageIcon(
    private val colors: ExtendedColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint comes from the injected colors, not from the surrounding content color.
        Icon(
            imageVector = Icons.Outlined.Image,
            contentDescription = "Add image",
            tint = colors.accent,
        )
    }
}
