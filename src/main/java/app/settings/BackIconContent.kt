/*
 * Draws an outlined back arrow that mirrors in right-to-left layouts, tinted with the theme's
 * secondary text color and without a content description.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun BackIconContent(colors: ExtendedColors) {
  Icon(
    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
    contentDescription = null,
    tint = colors.textSecondary,
  )
}
