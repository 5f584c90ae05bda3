package ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

/**
 * Two-mode label. [kind] `0` shows the report-sheet label from [strings] in the
 * secondary text colour; any other value shows the conversation-search
 * placeholder in the primary text colour, in Persian or English depending on
 * [strings].
 *
 * @param strings the active strings.
 * @param colors the active colour palette.
 * @param kind lambda mode (0 = report-sheet label, otherwise search label).
 */
internal class SheetLabelLambda(
    private val strings: AppSettings,
    private val colors: ExtendedColors,
    val kind: Int,
) {

    @Composable
    operator fun invoke() {
        // Only 0 selects the report label; any other kind, negative values included, shows the
        // search placeholder.
        when (kind) {
            // The report label is taken directly from strings, so its language follows them
            // without a Persian check here.
            0 -> Text(
                text = strings.reportSheetLabel,
                color = colors.textSecondary,
            )

            // Search placeholder; Persian when the strings are Persian.
            else -> Text(
                text = if (strings.isPersian) "جستجو در گفتگو" else "Search in conversation",
                color = colors.textPrimary,
            )
        }
    }
}
