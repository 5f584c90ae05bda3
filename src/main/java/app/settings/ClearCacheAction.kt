package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of the change-password form that branches on phase. Phase 0 calls
 * handlePasswordSubmission. Any other value calls runChangePassword with the typed code.
 */
class ClearCacheAction(
    private val phase: MutableIntState,
    private val isPersian: Boolean,
    private val scope: CoroutineScope,
    private val newPassword: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val repeatPassword: MutableState<String>,
    private val submitting: MutableState<Boolean>,
    private val onFinished: () -> Unit,
    private val originalPhoneNumber: MutableState<String>,
    private val resendCooldown: MutableIntState,
    private val message: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // phase itself is passed to handlePasswordSubmission, so that call can change it.
        if (phase.intValue == 0) {
            handlePasswordSubmission(
                newPassword,
                isPersian,
                scope,
                errorMessage,
                repeatPassword,
                submitting,
                onFinished,
                originalPhoneNumber,
                phase,
                resendCooldown
            )
        } else {
            // message is read at click time, so the latest code is sent. This branch doesn't pass
            // repeatPassword, originalPhoneNumber, phase or resendCooldown.
            runChangePassword(
                scope,
                submitting,
                errorMessage,
                isPersian,
                onFinished,
                newPassword,
                message.value
            )
        }
    }
}
