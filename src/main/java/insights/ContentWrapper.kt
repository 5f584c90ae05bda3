package insights

import androidx.compose.runtime.Composer
import app.chat.GroupAdminScreenKt

// Re-runs Bars (kind 0) or flagRow (any other kind) with the captured arguments.
class ContentWrapper(
    private val value: Any?,
    private val selected: Int,
    private val limit: Int,
    private val itemLabel: (Int) -> Any?,
    private val changedFlags: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Only kind 0 casts value to a list; every other kind casts it to String, so a value
            // of the wrong type throws ClassCastException.
            0 -> InsightsScreenKt.Bars(value as List<*>, selected, limit, itemLabel)
            else -> GroupAdminScreenKt.flagRow(
                value as String,
                selected,
                limit,
                itemLabel,
            )
        }
    }
}
