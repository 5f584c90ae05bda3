/*
 * Draws an outlined close icon with no content description, tinted with the theme's secondary text
 * color.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
private fun CloseIcon(theme: ExtendedColors) {
    Icon(Icons.Outlined.Close, null, tint = theme.textSecondary)
}
