package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * `Text` label for a primary button. Provides a Composable slot that is
 * invoked inside the button's content `Row`, rendering a single `label`
 * String as the button copy.
 *
 * Renders with `TextOverflow.Ellipsis` and `maxLines = 1` so long copy on
 * compact-width devices collapses gracefully.
 *
 * @param label String copy rendered inside the button.
 */
internal class PrimaryButtonLabel(
    private val label: String,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        // One line with ellipsis keeps the button height fixed however long the label is.
        Text(
            text = label,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
