/*
 * Draws the outlined back arrow, which mirrors in right-to-left layouts, with the theme's primary
 * text color as its tint and no content description.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
private fun SessionsBackIcon(theme: ExtendedColors) {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, null, tint = theme.textPrimary)
}
