/*
 * Renders a row of pill chips, one per (value, label) pair, with the summary and trend chart for
 * the chip whose value matches selectedDay below them. Clicking a chip writes its value into the
 * shared selectedDay state through SelectionClick. That triggers recomposition, which re-reads the
 * matching JSON list. The selected value must be non-null and present in items, or invoke throws.
 */
package insights

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import org.json.JSONObject
import app.i18n.AppSettings

// Selectable chips, then the total for the selected entry and its trend chart.
class InsightsBody(
    private val json: JSONObject,
    private val items: List<Pair<String, String>>,
    private val isCurrentPeriod: Boolean,
    private val palette: ExtendedColors,
    private val labels: List<Long>,
    private val selectedDay: MutableState<String?>,
    private val formatter: AppSettings,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items.forEach { (value, label) ->
                val selected = value == selectedDay.value
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50))
                        .border(
                            1.dp,
                            if (selected) palette.textPrimary else palette.divider,
                            RoundedCornerShape(50)
                        )
                        .clickable(onClick = remember(value) { SelectionClick(value, selectedDay, 0) })
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    Text(
                        text = label,
                        color = palette.textPrimary,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        val hourly = optIntList(json, selectedDay.value!!)
        val dayLabel = items.first { it.first == selectedDay.value }.second
        // The sum is taken as Long so large counts cannot overflow Int; for example, [3, 0, 5]
        // gives a total of 8.
        val total = hourly.sumOf { it.toLong() }
        Text(
            "${formatStat(isCurrentPeriod, formatter, total)} $dayLabel${if (isCurrentPeriod) " در این بازه" else " in this period"}",
            color = palette.textPrimary,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(10.dp))
        // hourly and labels are passed independently, so their lengths are not checked against
        // each other here.
        TrendChart(values = hourly, dayTs = labels)
    }
}
