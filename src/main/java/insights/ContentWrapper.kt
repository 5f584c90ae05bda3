/*
 * Stores composable arguments untyped and replays them into one of two composables when invoked
 * inside a composition.
 */
package insights

import androidx.compose.runtime.Composable
import app.chat.FlagRow

// Re-runs Bars (kind 0) or FlagRow (any other kind) with the captured arguments.
class ContentWrapper(
    private val value: Any?,
    private val selected: Int,
    private val limit: Int,
    private val itemLabel: (Int) -> Any?,
    private val changedFlags: Int,
    private val kind: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            // These casts are unchecked, so a wrong element or label type surfaces only later,
            // when the list or lambda is used.
            0 -> Bars(value as List<Int>, selected, limit, itemLabel as (Int) -> String)
            else -> FlagRow(
                value as String,
                selected,
                limit,
                itemLabel as (Int) -> Unit,
            )
        }
    }
}
