/*
 * Renders one of two composables chosen by kind. A kind of 0 builds RowTopBar, reading text and
 * color as share and download callbacks. Any other kind builds dialogPill, with text as the label
 * and color as an optional border. Each cast throws if an argument has the wrong type.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LabeledTextLambda(
    val kind: Int,
    val text: Any?,
    val startValue: Color,
    val endValue: Color,
    val color: Any?,
    val onClick: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> RowTopBar(
                onBack = onClick,
                onShare = text as () -> Unit,
                onDownload = color as () -> Unit,
                backTint = startValue,
                tint = endValue
            )
            else -> dialogPill(
                label = text as String,
                bg = startValue,
                fg = endValue,
                border = color as Color?,
                onClick = onClick
            )
        }
    }
}
