/*
 * Shows the outlined close icon as a composable, with its accessibility description taken from the
 * AppConfig strings and its tint from the extended theme's secondary text color.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.i18n.AppConfig
import app.theme.ExtendedColors

class ChatCloseIconContent(
    private val strings: AppConfig,
    private val colors: ExtendedColors,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = strings.closeDescription,
            tint = colors.textSecondary,
        )
    }
}
