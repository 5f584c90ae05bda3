package ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DarkMode
import androidx.compose.material.icons.outlined.LightMode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings

/**
 * Theme-toggle icon renderer. Holds the three pieces of state the icon needs:
 * the current `isDarkMode` flag (selects the dark-mode or light-mode glyph),
 * the active `AppSettings` strings (supplying the `contentDescription` via
 * `theme.themeToggleLabel`), and the `Color` used as tint.
 *
 * @param isDarkMode `true` to render the `DarkMode` glyph; `false` for `LightMode`.
 * @param theme `AppSettings` supplying the accessibility label.
 * @param tint icon tint.
 */
internal class ThemeIconLambda(
    private val isDarkMode: Boolean,
    private val theme: AppSettings,
    private val tint: Color,
) {
    /**
     * Renders from values fixed at construction, so showing a different mode, label or tint needs
     * a new instance.
     */
    @Composable
    operator fun invoke() {
        // Size is always 26dp because no modifier is accepted; callers cannot resize the glyph.
        Icon(
            imageVector = if (isDarkMode) Icons.Outlined.DarkMode else Icons.Outlined.LightMode,
            contentDescription = theme.themeToggleLabel,
            modifier = Modifier.size(26.dp),
            tint = tint
        )
    }
}
