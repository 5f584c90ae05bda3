/*
 * Draws a back arrow icon tinted with the palette's primary text color, from a class that holds
 * the palette.
 */
package app.post.ui

import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import app.theme.ExtendedColors

private class BackIconContent(private val colors: ExtendedColors) { @Composable
    fun Content() {
        // AutoMirrored flips the arrow in right-to-left layouts, so it points the right way in
        // either direction.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = null,
            tint = colors.textPrimary,
        )
}
}
