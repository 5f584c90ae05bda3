/*
 * Draws the outlined attach-file icon from the Material icon set, tinted with the theme's primary
 * text color and labelled "Attach" for accessibility services.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.ExtendedColors

@Composable
fun AttachFileIcon(colors: ExtendedColors) {
    val imageVector: ImageVector = Icons.Outlined.AttachFile
    Icon(
        imageVector = imageVector,
        contentDescription = "Attach",
        tint = colors.textPrimary,
    )
}
