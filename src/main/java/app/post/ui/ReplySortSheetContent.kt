/*
 * Shows a bottom sheet that lists every reply sort mode with its title and description, and puts a
 * check on the current one. ReplySortSheet reads the palette and the Persian flag from composition
 * locals. It passes them, with the selection and the callback, to ReplySortSheetContent, which
 * lays out the rows inside the sheet's column. Tapping a row only hands its mode to onSelect, and
 * dismissal is reported separately through onDismiss.
 */
package app.post.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.ExtendedColors
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.ModalSheet

private class ReplySortSheetContent(
    private val isFarsi: Boolean,
    private val colors: ExtendedColors,
    private val onSelect: (ListItemData) -> Unit,
    private val selected: ListItemData,
) { @Composable
    /**
     * This is declared on ColumnScope, so it must run inside the sheet's content lambda.
     */
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // The heading uses a Persian string when isFarsi is true and English otherwise, and
            // the same flag picks each mode's texts below.
            Text(
                text = if (isFarsi) "\u0645\u0631\u062a\u0628\u200c\u0633\u0627\u0632\u06cc \u067e\u0627\u0633\u062e\u200c\u0647\u0627" else "Sort replies",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = Spacing.spacingLg, vertical = 8.dp),
            )
            // Rows follow the declaration order of the ListItemData enum entries, so reordering
            // the enum reorders the sheet.
            ListItemData.entries.forEach { mode ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(mode) }
                        .padding(horizontal = Spacing.spacingLg, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column the remaining width, which keeps the check
                    // icon at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = if (isFarsi) mode.titleFa else mode.titleEn,
                            color = colors.textPrimary,
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            text = if (isFarsi) mode.descriptionFa else mode.descriptionEn,
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // Enum equality decides the check, so exactly one row is marked whenever
                    // selected is one of the entries.
                    if (mode == selected) {
                        Icon(
                            imageVector = Icons.Outlined.Check,
                            contentDescription = null,
                            tint = colors.accent,
                        )
                    }
                }
            }
        }
}
}

/** The sheet that picks the order of the replies: [ReplySortSheetContent] in the app's bottom sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReplySortSheet(selected: ListItemData, onDismiss: () -> Unit, onSelect: (ListItemData) -> Unit) {
    val colors = LocalAppColors.current
    val isFarsi = LocalStrings.current.isPersian
    ModalSheet(onDismissRequest = onDismiss, containerColor = colors.surface) {
        // run makes the content object the receiver, so its ColumnScope extension is called with
        // the sheet's column scope.
        ReplySortSheetContent(isFarsi, colors, onSelect, selected).run { Content() }
    }
}
