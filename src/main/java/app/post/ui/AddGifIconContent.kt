/*
 * Draws a 22 dp outlined GIF-box icon tinted with the theme's accent color and labeled "Add GIF"
 * for accessibility services. Because it is private, only code in this file can call it.
 */
package app.post.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GifBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
private fun AddGifIconContent(theme: ExtendedColors) {
    Icon(
        imageVector = Icons.Outlined.GifBox,
        contentDescription = "Add GIF",
        modifier = Modifier.size(22.dp),
        tint = theme.accent
    )
}
