/*
 * Draws the poll button icon, whose tint shows whether the poll option is on.
 */
package app.compose.post

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.ExtendedColors

class PollIcon(
    private val colors: ExtendedColors,
    private val pollState: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint is textPrimary when isChecked returns true for pollState, and accent otherwise.
        Icon(
            imageVector = Icons.Outlined.BarChart,
            contentDescription = "Add poll",
            tint = if (isChecked(pollState)) colors.textPrimary else colors.accent,
        )
    }
}
