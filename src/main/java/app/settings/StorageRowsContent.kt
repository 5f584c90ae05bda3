/*
 * Draws one row per cache category, separated by dividers, reading each category's bytes from the
 * usage stats and showing its selection from the shared selectedKinds state. Only categories
 * holding bytes can be tapped or shown selected. Each share is computed against the caller's
 * totalBytes, not the sum of the rows.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.CacheCategory
import api.CacheUsage
import api.CacheUtils
import app.theme.ExtendedColors
import ui.components.TallarelDivider as divider
import java.util.Locale

/**
 * Per-category rows inside the storage card: color chip, label,
 * and the formatted size plus share of total cache (e.g. `120 MB  ·  42%`).
 * Persian labels convert the percentage to Persian digits.
 *
 * While the breakdown loads (`usageStats == null`) the value shows "…".
 */
@Composable
fun StorageRowsContent(
    usageStats: CacheUsage?,
    selectedKinds: MutableState<Set<CacheCategory>>,
    appColors: ExtendedColors,
    usePersianLabels: Boolean,
    totalBytes: Long
) {
    // Rows follow the enum's declaration order; the index only puts a divider before every row but
    // the first.
    CacheCategory.values().forEachIndexed { idx, kind ->
        val bytes = usageStats?.bytesByEntry?.get(kind) ?: 0L
        // A category left in selectedKinds after its bytes drop to zero is drawn as unselected and
        // cannot be tapped.
        val isSelected = kind in selectedKinds.value && bytes > 0L
        val isEmpty = bytes <= 0L
        if (idx > 0) divider()
        val labelText = if (usePersianLabels) kind.persianLabel else kind.englishLabel
        val valueText = when {
            usageStats == null -> "…"  // still loading
            bytes > 0L -> {
                val sizeText = CacheUtils.formatFileSize(bytes, usePersianLabels)
                // With no positive total, the share falls back to zero instead of dividing by it.
                val percentText = if (totalBytes <= 0L) {
                    if (usePersianLabels) "۰٪" else "0%"
                } else {
                    // Example: 5 of 1000 bytes gives 0.5, shown as "<1"; 420 of 1000 gives 42.0,
                    // printed as "42".
                    val pct = bytes * 100.0 / totalBytes
                    // Locale.US keeps the rounded number in ASCII digits whatever the device
                    // locale is.
                    val pctNum = if (pct > 0.0 && pct < 1.0) "<1"
                        else String.format(Locale.US, "%.0f", pct)
                    if (usePersianLabels)
                        CacheUtils.toPersianDigits(pctNum) + "٪"
                    else pctNum + "%"
                }
                "$sizeText  ·  $percentText"
            }
            else -> if (usePersianLabels) "خالی" else "Empty"
        }
        // Empty rows use the secondary color, matching their disabled click handler.
        val labelColor = if (isEmpty) appColors.textSecondary else appColors.textPrimary
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = !isEmpty) {
                    // Assigns a new set so the state value changes; isSelected is the value
                    // captured when this row was composed.
                    selectedKinds.value = if (isSelected) selectedKinds.value - kind
                        else selectedKinds.value + kind
                }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A selected chip is filled with the category's color; an unselected one gets a
            // translucent divider-colored fill.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Color(kind.color) else Color.Transparent)
                    .then(
                        if (isSelected) Modifier
                        else Modifier.background(appColors.divider.copy(alpha = 0.6f))
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (isSelected) {
                    Icon(
                        Icons.Outlined.Check, contentDescription = null,
                        modifier = Modifier.size(15.dp), tint = Color.White
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            // Weight 1 gives the label the leftover width, pushing the value text to the row's
            // end.
            Text(labelText, modifier = Modifier.weight(1f),
                color = labelColor, fontWeight = FontWeight.SemiBold)
            Text(
                valueText,
                color = appColors.textSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
