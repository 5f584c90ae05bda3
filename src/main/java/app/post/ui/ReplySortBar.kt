/*
 * Shows the replies' current sort order as a tappable row and keeps the sheet's open flag itself.
 * Callers hold the chosen order and learn of taps and picks through the two callbacks. The sheet
 * receives the effective selection, so it marks Top when no order has been set.
 */
package app.post.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import app.theme.Spacing

/**
 * The bar over the replies: the current order of the replies (Top when none is chosen), shown only
 * with two replies or more. A tap reports onSortTapped and opens ReplySortSheet; the order picked
 * there goes to onSort.
 */
@Composable
fun ReplySortBar(sortMode: ListItemData?, hasMultipleReplies: Boolean, onSortTapped: () -> Unit, onSort: (ListItemData) -> Unit) {
    // With fewer than two replies, neither the bar nor the sheet is composed.
    if (!hasMultipleReplies) return
    val colors = LocalAppColors.current
    // Decides between the Farsi and English title of the order, based on the current strings.
    val isFarsi = LocalStrings.current.isPersian
    val selected = sortMode ?: ListItemData.Top
    var sheetOpen by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // onSortTapped runs on every tap, before the sheet opens, even if no order is then
                // picked.
                onSortTapped()
                sheetOpen = true
            }
            .padding(horizontal = Spacing.spacingLg, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.AutoMirrored.Outlined.Sort, contentDescription = null, tint = colors.textSecondary)
        Text(
            text = if (isFarsi) selected.titleFa else selected.titleEn,
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
    if (sheetOpen) {
        // Dismissing only closes the sheet. A pick closes it first and then reports the order,
        // which may be the one already selected.
        ReplySortSheet(selected, onDismiss = { sheetOpen = false }) {
            sheetOpen = false
            onSort(it)
        }
    }
}
