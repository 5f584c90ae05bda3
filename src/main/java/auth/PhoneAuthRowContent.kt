/*
 * A composable lambda that lays out a row. On the left is a fixed-height rounded box showing
 * label, and on the right is an AuthInput field that takes the rest of the width. value and
 * onValueChange pass straight through, so the text state stays with the caller. The field uses the
 * phone keyboard and a Done action that calls onDone.
 */
package auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import androidx.compose.ui.draw.clip

class FillValue(
    private val modifier: Modifier,
    private val style: ExtendedColors,
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val hint: String,
    private val onDone: () -> Unit,
    private val label: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // fillMaxWidth is chained onto the caller's modifier. Center alignment keeps the 58 dp box
        // and the input field on the same line.
        Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The box is 58 dp tall. It has a 1 dp border on a 14 dp rounded shape, and the same
            // 14 dp clips the box.
            Box(
                modifier = Modifier
                    .then(Modifier.height(58.dp).clip(RoundedCornerShape(14.dp)))
                    .background(style.surfaceSecondary)
                    .border(1.dp, style.border, RoundedCornerShape(14.dp))
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                // The box shows label, while hint is passed below as the AuthInput's label.
                Text(
                    text = label,
                    color = style.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // A fixed 10 dp gap between the box and the field.
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the field all the width the box and spacer leave. The box is only
            // as wide as its text plus 14 dp padding on each side.
            AuthInput(
                value = value,
                onValueChange = onValueChange,
                label = hint,
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Done,
                onDone = onDone
            )
        }
    }
}
