/*
 * Renders a bold, localized heading followed by one row per hashtag object from the JSON array,
 * with the tag on the left and its formatted post count on the right. Text and the suffix switch
 * between Persian and English on isPersian, and colours come from the theme.
 */
package insights

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlin.math.min

@Composable
fun InsightsHashtagsContent(isPersian: Boolean, theme: ExtendedColors, hashtags: org.json.JSONArray, numberFormatter: AppSettings) {
    Text(
        if (isPersian) "هشتگ‌های موفق شما" else "Your best hashtags",
        style = MaterialTheme.typography.titleSmall,
        color = theme.disabled,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(10.dp))
    // At most the first eight hashtags are listed.
    for (i in 0 until min(hashtags.length(), 8)) {
        // Entries that are not JSON objects are skipped but still use up one of the eight slots,
        // so a non-object at index 2 leaves at most seven rows.
        val h = hashtags.optJSONObject(i) ?: continue
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Underscores become spaces, so a tag "summer_sale" shows as "#summer sale", and a
            // missing tag shows as a lone "#"; weight(1f) lets the tag take the spare width and
            // ellipsize so the count stays visible.
            Text(
                "#" + h.optString("tag").replace('_', ' '),
                modifier = Modifier.weight(1f),
                color = theme.like,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A missing or non-numeric posts field counts as 0 before formatting, giving for
            // example "0 posts".
            Text(
                numberFormatter.format(h.optInt("posts")) + if (isPersian) " پست" else " posts",
                style = MaterialTheme.typography.labelMedium,
                color = theme.border
            )
        }
    }
}
