/*
 * Draws the auto-mirrored outlined back arrow in the given tint, with no content description.
 */
package app.profile.edit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ArrowBackIconContent(tint: Color) {
    // AutoMirrored flips the arrow in right-to-left layouts.
    Icon(
        Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = null,
        tint = tint,
    )
}
