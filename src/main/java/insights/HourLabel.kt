package insights

import app.i18n.AppSettings

// Hour axis label; kind 0 labels only every third hour.
class HourLabel(
    private val formatter: AppSettings,
    private val kind: Int,
) : Function1<Int, String> {
    override fun invoke(hour: Int): String = when (kind) {
        // Other hours get an empty string, so the axis shows only 0, 3, 6 … 21.
        0 -> if (hour % 3 == 0) formatter.formatNumber(hour) else ""
        else -> formatter.formatNumber(hour)
    }
}
