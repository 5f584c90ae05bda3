/*
 * Renders the auto-mirrored outlined send icon, which flips in right-to-left layouts, tinted with
 * sendIconTint and labelled with a fixed English description.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

internal class SendIcon(
    private val colors: ExtendedColors,
) {
    @Composable
    fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Send,
            contentDescription = "Send",
            tint = colors.sendIconTint,
        )
    }
}
