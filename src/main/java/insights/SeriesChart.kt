package insights

import androidx.compose.runtime.Composable

/** A series as bars, the largest value highlighted, labels[i] under bar i. */
@Composable
internal fun SeriesChart(values: List<Int>, labels: List<String>) {
    Bars(values, values.indexOf(values.maxOrNull()), 60) { labels.getOrElse(it) { "" } }
}
