/*
 * Wraps phone validation as a no-argument callback that hands its captured strings, scope and UI
 * states to PhoneBindScreens.validatePhone each time it is invoked.
 */
package auth

import androidx.compose.runtime.MutableState
import app.i18n.AppStrings
import kotlinx.coroutines.CoroutineScope

// Every kind runs the same validation
class PhoneBindAction(
    private val strings: AppStrings,
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val step: MutableState<Boolean>,
    private val countdown: MutableState<Int>,
    private val kind: Int
) : () -> Unit {
    /**
     * Step and countdown are passed on to validatePhone along with the other states.
     */
    override fun invoke() = PhoneBindScreens.validatePhone(strings, scope, phone, error, loading, step, countdown)
}
