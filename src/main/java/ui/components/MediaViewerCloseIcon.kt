/*
 * Draws the outlined Material close icon tinted white, with a fixed "Close" content description
 * for screen readers.
 */
package ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MediaViewerCloseIcon() {
    Icon(Icons.Outlined.Close, contentDescription = "Close", tint = Color.White)
}
