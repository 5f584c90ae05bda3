/*
 * Draws a full-width list row showing the settings' emptySectionText in the secondary text colour,
 * as the placeholder when a section has no entries.
 */
package app.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing

@Composable
fun LazyItemScope.EmptyStateItem(viewModel: AppSettings, palette: ExtendedColors) {
    // The two-argument padding applies spacingLg horizontally and spacingMd vertically.
    Box(modifier = Modifier.fillMaxWidth().padding(Spacing.spacingLg, Spacing.spacingMd)) {
        Text(text = viewModel.emptySectionText, color = palette.textSecondary)
    }
}
