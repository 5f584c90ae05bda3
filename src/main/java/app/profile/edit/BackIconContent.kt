/*
 * Draws the auto-mirrored outlined back arrow, tinted with the theme's primary text color, with no
 * accessibility description.
 */
package app.profile.edit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun BackIconContent(state: ExtendedColors) {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null,
        tint = state.textPrimary
    )
}
