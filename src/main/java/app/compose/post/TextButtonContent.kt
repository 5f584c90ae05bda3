/*
 * Supplies the label inside a text button, chosen by mode.
 */
package app.compose.post

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

class TextButtonContent(
    private val strings: AppSettings,
    private val colors: ExtendedColors,
    private val mode: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Mode 0 shows the post label in the accent color; any other mode shows the save label in
        // the secondary text color.
        when (mode) {
            0 -> Text(
                text = strings.postLabel,
                color = colors.accent
            )
            else -> Text(
                text = strings.saveLabel,
                color = colors.textSecondary
            )
        }
    }
}
