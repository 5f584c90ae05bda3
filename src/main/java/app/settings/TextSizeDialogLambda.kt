/*
 * Renders a titled integer slider whose layout direction follows the language flag, and
 * TextSizeDialogLambda simply forwards all of its arguments to kindRow. kindRow keeps the current
 * value in its own state, starting at minValue, and tells the caller only when the whole number
 * changes.
 */
package app.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.theme.TallarelThemeTokens

@Composable
fun TextSizeDialogLambda(
    isPersian: Boolean,
    title: String,
    description: String,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit
) {
    kindRow(isPersian, title, description, minValue, maxValue, onValueChange)
}

/**
 * A titled row with a stepped slider over minValue..maxValue; each whole step the slider lands on
 * is handed to onValueChange. Persian runs right to left.
 */
@Composable
fun kindRow(
    isPersian: Boolean,
    title: String,
    description: String,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit
) {
    val colors = TallarelThemeTokens.colors
    // Keyed on the range, so a new minValue or maxValue drops the old position and starts again at
    // minValue.
    val value = remember(minValue, maxValue) { mutableIntStateOf(minValue) }
    val direction = if (isPersian) LayoutDirection.Rtl else LayoutDirection.Ltr
    // Providing Rtl mirrors the slider, so for Persian its minimum sits on the right.
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        Column(Modifier.fillMaxWidth()) {
            Text(title, color = colors.textPrimary, style = MaterialTheme.typography.titleSmall)
            // An empty description adds no second line at all, not a blank one.
            if (description.isNotEmpty()) {
                Text(description, color = colors.textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            // One stop per whole value between the ends, so the slider only lands on whole numbers.
            Slider(
                value = value.intValue.toFloat(),
                onValueChange = {
                    val v = it.toInt()
                    if (v != value.intValue) {
                        // The guard skips equal values, so a drag that stays within one whole
                        // number fires no callback. For example, with 1..5 the steps value is 3,
                        // which gives stops 1 through 5, and an equal min and max clamps steps to
                        // 0.
                        value.intValue = v
                        onValueChange(v)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                valueRange = minValue.toFloat()..maxValue.toFloat(),
                steps = (maxValue - minValue - 1).coerceAtLeast(0)
            )
        }
    }
}
