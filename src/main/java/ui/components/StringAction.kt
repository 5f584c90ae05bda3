/*
 * Draws the pill-shaped, clickable action buttons of a post row. StringAction shows an icon with a
 * count beside it, while ComposableCallAction shows only a count and hands its feed item to the
 * tap handler. Both format the number through the shared ActionCount.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.feed.FeedItem
import app.theme.LocalAppColors

/** An action of a post row: the drawable [iconRes] described by [label], with [count] beside it when positive. */
@Composable
fun StringAction(iconRes: Int, label: String, count: Long, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.clip(RoundedCornerShape(50)).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is used only as the icon's content description, not as visible text.
        Icon(painterResource(iconRes), contentDescription = label, modifier = Modifier.size(18.dp), tint = colors.textSecondary)
        // Zero and negative counts show the icon alone.
        if (count > 0) ActionCount(count)
    }
}

/** The count of one of [item]'s actions; a tap hands [item] to [onClick]. */
@Composable
fun ComposableCallAction(item: FeedItem, count: Long, onClick: (FeedItem) -> Unit) {
    // Unlike StringAction, the count is always shown, zero included.
    Row(Modifier.clip(RoundedCornerShape(50)).clickable { onClick(item) }.padding(horizontal = 8.dp, vertical = 6.dp)) {
        ActionCount(count)
    }
}

@Composable
private fun ActionCount(count: Long) {
    // Counts above Int.MAX_VALUE are clamped so that they fit the Int that formatCompactCount
    // takes; for example, 3000000000 is passed as 2147483647.
    Text(
        formatCompactCount(count.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()),
        style = MaterialTheme.typography.labelMedium,
        color = LocalAppColors.current.textSecondary,
    )
}
