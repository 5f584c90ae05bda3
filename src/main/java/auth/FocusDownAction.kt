/*
 * Invoking it moves focus to the next component below.
 */
package auth

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class FocusDownAction(private val focusManager: FocusManager) : () -> Unit by {
    focusManager.moveFocus(FocusDirection.Down)
    Unit
}
