/*
 * Renders an outlined plus icon whose accessibility label comes from strings.addLabel and whose
 * tint comes from colors.iconTint, drawn whenever the instance is invoked inside composition.
 */
package app.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

internal class AddIcon(
    private val strings: AppSettings,
    private val colors: ExtendedColors,
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Add,
            contentDescription = strings.addLabel,
            tint = colors.iconTint,
        )
    }
}
