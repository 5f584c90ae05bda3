/*
 * Draws a 22 dp outlined image icon in the theme's accent color with the accessibility label "Add
 * image". Because it is private, it can only be called from this file.
 */
package app.post.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
private fun AddImageIconContent(theme: ExtendedColors) {
    Icon(
        imageVector = Icons.Outlined.Image,
        contentDescription = "Add image",
        modifier = Modifier.size(22.dp),
        tint = theme.accent
    )
}
