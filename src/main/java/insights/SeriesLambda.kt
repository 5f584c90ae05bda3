/*
 * Composable function object that renders SeriesChart with the stored values and labels when
 * invoked.
 */
package insights

import androidx.compose.runtime.Composable

class SeriesLambda(
    private val values: List<Int>,
    private val labels: List<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SeriesChart(values, labels)
    }
}
