/*
 * Draws the auto-mirrored outlined back arrow with no content description, tinted with the primary
 * text color of the given palette.
 */
package app.post.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun PostDetailBackIcon(colors: ExtendedColors) {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null,
        tint = colors.textPrimary,
    )
}
