/*
 * Draws the outlined notifications-off icon, tinted with the theme's primary text color.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

internal class MessageIconContent(private val colors: ExtendedColors) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.NotificationsOff,
            contentDescription = null,
            tint = colors.textPrimary
        )
    }
}
