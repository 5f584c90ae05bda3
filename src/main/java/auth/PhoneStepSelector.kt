/*
 * Routes one submit action to the right request for the current auth mode and step. In phone mode,
 * step 0 submits the phone number and any later step submits the code. Any other mode submits
 * password credentials. The captured states are handed to those functions, which do the work.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppStrings
import kotlinx.coroutines.CoroutineScope

class PhoneStepSelector(
    private val mode: MutableState<AuthMode>,
    private val step: MutableIntState,
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val code: MutableState<String?>,
    private val context: Context,
    private val sent: MutableState<Boolean>,
    private val attempts: MutableIntState,
    private val phoneAlt: MutableState<String>,
    private val onDone: () -> Unit,
    private val passwordInput: MutableState<String>,
    private val passwordError: MutableState<String>
) : () -> Unit {
    override fun invoke() = if (mode.value == AuthMode.Phone) {
        if (step.intValue == 0) {
            submitPhoneNumber(strings, scope, phone, code, context, sent, step, attempts)
        } else {
            // This branch passes phoneAlt where the number submission passes phone, and passes
            // phone later in the argument list.
            submitCode(strings, scope, phoneAlt, code, context, sent, phone, onDone)
        }
    } else {
        submitCredentials(context, scope, passwordInput, passwordError, code, sent, onDone)
    }
}
