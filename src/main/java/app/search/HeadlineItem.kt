/*
 * Shows the settings' sectionTitle as a headline-medium heading in the primary text colour, padded
 * by spacingLg on every side; ExploreListBuilder places it above the who-to-follow cards.
 */
package app.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing

@Composable
fun LazyItemScope.HeadlineItem(viewModel: AppSettings, palette: ExtendedColors) {
    Text(text = viewModel.sectionTitle,
        style = MaterialTheme.typography.headlineMedium,
        color = palette.textPrimary,
        modifier = Modifier.padding(Spacing.spacingLg))
}
