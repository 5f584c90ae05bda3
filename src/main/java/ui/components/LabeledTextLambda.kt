package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LabeledTextLambda(
    val kind: Int,
    val text: Any?,
    val startValue: Long,
    val endValue: Long,
    val color: Any?,
    val onClick: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Kind 0 needs text and color to be composable lambdas. Any other kind needs a String and
        // a nullable Color. Mismatched arguments fail at the cast.
        when (kind) {
            0 -> RowTopBar(
                onClick = onClick,
                text = text as () -> Unit,
                accent = color as () -> Unit,
                containerColor = startValue,
                contentColor = endValue
            )
            else -> dialogPill(
                label = text as String,
                containerColor = startValue,
                contentColor = endValue,
                labelColor = color as Color?,
                onClick = onClick
            )
        }
    }
}
