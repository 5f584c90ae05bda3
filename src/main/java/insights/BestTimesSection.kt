/*
 * Renders a titled best-time block with up to two bar charts: hourly counts only when exactly 24
 * values arrive, and daily counts only when exactly 7. Each chart highlights an index read from
 * the JSON, which is -1 when the key is absent, and a key/value row names that index when it is
 * valid. isPersian picks every visible text, hourFormatter formats the numbers, and the instance
 * is itself a composable lambda, so invoking it emits the UI.
 */
package insights

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import org.json.JSONObject
import app.i18n.AppSettings

class BestTimesSection(
    private val isPersian: Boolean,
    private val theme: ExtendedColors,
    private val hourCounts: List<Int>,
    private val json: JSONObject,
    private val hourFormatter: AppSettings,
    private val dayCounts: List<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            if (isPersian) "بهترین زمان انتشار" else "Best time to post",
            color = theme.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(Modifier.height(4.dp))
        Text(
            if (isPersian) "میانگین بازخورد پست\u200cهایتان در ۹۰ روز اخیر، به وقت تهران." else "Average response to your posts over 90 days, Tehran time.",
            color = theme.textSecondary,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(Modifier.height(14.dp))
        if (hourCounts.size == 24) {
            // A missing key still reaches Bars as -1 but hides the Best hour row below.
            val bestHour = json.optInt("bestHour", -1)
            Bars(
                values = hourCounts,
                highlight = bestHour,
                height = 110,
                label = remember(hourFormatter) { HourLabel(hourFormatter, 0) }
            )
            Spacer(Modifier.height(8.dp))
            if (bestHour >= 0) KeyValue(
                if (isPersian) "بهترین ساعت" else "Best hour",
                hourFormatter.formatNumber(bestHour) + if (isPersian) ":۰۰" else ":00"
            )
            Spacer(Modifier.height(16.dp))
        }
        if (dayCounts.size == 7) {
            // Both lists start on Saturday, so bestDay 0 means Saturday and 6 means Friday.
            val days = if (isPersian) listOf(
                "ش",
                "یک",
                "دو",
                "سه",
                "چها",
                "پنج",
                "جمعه"
            ) else listOf("Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri")
            val daysFull = if (isPersian) listOf(
                "شنبه",
                "یکشنبه",
                "دوشنبه",
                "سه\u200cشنبه",
                "چهارشنبه",
                "پنجشنبه",
                "جمعه"
            ) else listOf("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday")
            val bestDay = json.optInt("bestDay", -1)
            Bars(
                dayCounts,
                bestDay,
                90,
                label = { ListItemLookup(days, 0)(it) as String }
            )
            Spacer(Modifier.height(8.dp))
            // Both bounds are checked because daysFull[bestDay] would throw outside 0..6, while
            // the hour row only checks the lower bound.
            if (bestDay in 0..6) KeyValue(
                if (isPersian) "بهترین روز" else "Best day",
                daysFull[bestDay]
            )
        }
    }
}
