/*
 * Draws the auto-mirrored outlined back arrow, tinted with the theme's disabled colour and with no
 * content description.
 */
package insights

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun BackIconContent(theme: ExtendedColors) {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null, tint = theme.disabled)
}
