/*
 * Fills the send button with a spinner while loading and a send icon otherwise, both tinted with
 * the theme's buttonOnAccent colour.
 */
package app.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
fun SendButtonContent(loading: Boolean, theme: ExtendedColors) {
    if (loading) {
        // Held at 22 dp with a 2 dp stroke; the icon branch sets no size of its own.
        CircularProgressIndicator(Modifier.size(22.dp), color = theme.buttonOnAccent, strokeWidth = 2.dp)
    } else {
        Icon(Icons.AutoMirrored.Outlined.Send, contentDescription = "Send", tint = theme.buttonOnAccent)
    }
}
