/*
 * Draws the outlined delete icon with no content description, tinted with the theme's primary text
 * colour.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
fun DeleteIconContent(colors: ExtendedColors) {
    Icon(imageVector = Icons.Outlined.DeleteOutline, contentDescription = null, tint = colors.textPrimary)
}
