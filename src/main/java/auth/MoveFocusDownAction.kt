/*
 * When invoked, moves input focus one step down, to the next focusable element below.
 */
package auth

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class MoveFocusDownAction(
    val focusManager: FocusManager
) : () -> Unit {
    override fun invoke() {
        focusManager.moveFocus(FocusDirection.Down)
    }
}
