/*
 * Renders one centered lazy-list row that shows the current search text inserted into the format
 * string taken from settings.
 */
package app.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing

// Centered row showing the trimmed search query inserted into a localized format string.
class ExploreCountItem(
    val settings: AppSettings,
    val colors: ExtendedColors,
    val query: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // Reading query.value here makes the row recompose when the query changes. Trim drops
        // surrounding whitespace, so "  cats " is inserted as "cats".
        val format = String.format(settings.searchQueryFormat, query.value.trim().toString())
        // fillMaxWidth together with Center alignment keeps the text centered across the whole row
        // width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.spacing24),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = format,
                color = colors.textSecondary
            )
        }
    }
}
