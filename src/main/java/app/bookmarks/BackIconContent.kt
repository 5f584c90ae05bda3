/*
 * Draws the auto-mirrored outlined back arrow, tinted with the theme's primary text colour and
 * without any accessibility content description.
 */
package app.bookmarks

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun BackIconContent(theme: ExtendedColors) {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null,
        tint = theme.textPrimary
    )
}
