/*
 * Renders a ranked list of tags from a JSON array, one clickable row per object entry. Each row
 * shows its rank, the tag name and a localized post count. Dividers go between rows. Each row's
 * click handler is a ClickAction built from the caller's callback, the display name, the language
 * flag and kind 4.
 */
package app.assistant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.StringsStore
import app.theme.ExtendedColors
import ui.components.ClickAction
import ui.components.TallarelDivider
import org.json.JSONArray

@Composable
fun HashtagListContent(
    items: JSONArray,
    onTagClick: (String, String) -> Unit,
    isFarsi: Boolean,
    colors: ExtendedColors
) {
    for (i in 0 until items.length()) {
        // Non-object entries are skipped, but ranks and divider checks still use the array index.
        // A skipped entry therefore leaves a gap in the numbering, and a skipped first entry
        // leaves a divider above the first row shown.
        val obj = items.optJSONObject(i) ?: continue
        // Underscores become spaces, so "new_year" is shown and passed on as "new year". A missing
        // name gives an empty string.
        val name = obj.optString("name").replace('_', ' ')
        if (i > 0) TallarelDivider()
        // Keyed on the callback, the name and the flag, so recomposition reuses the same handler
        // until one of them changes.
        val onClick = remember(onTagClick, name, isFarsi) { ClickAction(onTagClick, name, isFarsi, 4) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rank number
            Text(
                text = StringsStore.current.formatNumber(i + 1),
                color = colors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.width(20.dp)
            )
            // Only entries whose kind is exactly "hashtag" get the # prefix. Other kinds show the
            // bare name.
            Text(
                text = (if (obj.optString("kind") == "hashtag") "#" else "") + name,
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // optInt turns a missing or non-numeric posts value into 0, so the row still shows a
            // count.
            Text(
                text = StringsStore.current.formatNumber(obj.optInt("posts")) +
                        (if (isFarsi) " پست" else " posts"),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
