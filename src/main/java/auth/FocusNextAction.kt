/*
 * Invoking it moves focus downward, exactly like FocusDownAction.
 */
package auth

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class FocusNextAction(private val focusManager: FocusManager) : () -> Unit by {
    focusManager.moveFocus(FocusDirection.Down)
    Unit
}
