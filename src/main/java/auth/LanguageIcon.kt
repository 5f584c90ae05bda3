/*
 * Draws the outlined language icon, tinted with the theme's primary text color. It is labelled for
 * accessibility with the language description taken from AppSettings.
 */
package auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

class LanguageIcon(
    private val viewModel: AppSettings,
    private val colors: ExtendedColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Language,
            contentDescription = viewModel.languageDescription,
            tint = colors.textPrimary
        )
    }
}
