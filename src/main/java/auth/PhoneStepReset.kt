/*
 * Returns a multi-step sign-in flow to step 0, resetting the text state and choosing which auth
 * mode comes next.
 */
package auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// kind 0 clears the input, 1 switches to phone mode, anything else to password mode
class PhoneStepReset(
    private val text: MutableState<String?>,
    private val step: MutableIntState,
    private val mode: MutableState<AuthMode?>,
    private val kind: Int
) : () -> Unit {
    /**
     * Secondary constructor takes step before text and always builds kind 0.
     */
    constructor(
        step: MutableIntState,
        text: MutableState<String?>,
        mode: MutableState<AuthMode?>
    ) : this(text, step, mode, 0)

    override fun invoke() = when (kind) {
        // Kind 0 blanks the text to an empty string and leaves the mode unset, whereas the other
        // kinds set the text to null.
        0 -> {
            step.intValue = 0
            text.value = ""
            mode.value = null
        }
        1 -> {
            text.value = null
            step.intValue = 0
            mode.value = AuthMode.Phone
        }
        else -> {
            text.value = null
            step.intValue = 0
            mode.value = AuthMode.Password
        }
    }
}
