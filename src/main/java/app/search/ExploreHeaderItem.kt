/*
 * Renders the title from settings as one bold text row, colored with the primary text color and
 * padded by Spacing.spacingLg; the LazyItemScope argument is not used.
 */
package app.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing

// Bold title row at the top of the explore list.
class ExploreHeaderItem(
    val settings: AppSettings,
    val colors: ExtendedColors
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // The style comes from the surrounding MaterialTheme, so the text size follows the active
        // theme's typography.
        Text(
            text = settings.title,
            modifier = Modifier.padding(Spacing.spacingLg),
            color = colors.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
