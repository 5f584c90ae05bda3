/*
 * Renders a padded column of bottom-sheet rows, one per item. Each row has an optional icon and a
 * label, both tinted by whether the item is selected. A click on a row runs a handler built from
 * that item and the shared callback.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.imaging.ActionRunnable
import app.theme.Spacing

/**
 * When items is empty, only the trailing spacer is drawn inside the padded column.
 */
@Composable
fun SheetItemsContent(items: List<AdapterObserver>, onItemClick: Function0<Unit>, activeColor: Color, inactiveColor: Color) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Spacing.spacingXl),
        verticalArrangement = Arrangement.Top
    ) {
        // The handler is remembered with item and onItemClick as keys, so it is rebuilt only when
        // one of them changes between recompositions.
        items.forEach { item ->
            val onClick = remember(item, onItemClick) { ActionRunnable(3, item, onItemClick) }
            // Selected items use activeColor for both icon and text, and all others use
            // inactiveColor.
            val tint = if (item.selected) activeColor else inactiveColor

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable{onClick()}
                    .padding(horizontal = Spacing.spacingLg, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A vector icon takes precedence over a drawable resource
                item.icon?.let { icon ->
                    Icon(icon, null, tint = tint)
                    // The 16dp gap is added only when an icon is drawn, so rows without an icon
                    // start their text at the row padding.
                    Spacer(Modifier.width(16.dp))
                } ?: item.iconRes?.let { resId ->
                    Icon(painterResource(resId), null, tint = tint)
                    Spacer(Modifier.width(16.dp))
                }
                Text(
                    text = item.text,
                    color = tint,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        // Adds space below the last row on top of the column's bottom padding.
        Spacer(Modifier.height(8.dp))
    }
}
