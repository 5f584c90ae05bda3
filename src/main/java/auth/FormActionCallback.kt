package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * The phone step's submit (submitPhoneNumber, as LoginScreen calls it at three places); mode only
 * tells the call sites apart and has no effect.
 */
class FormActionCallback(
    private val settings: AppSettings,
    private val scope: CoroutineScope,
    private val phoneState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val step: MutableIntState,
    private val failedAttempts: MutableIntState,
    // Call-site index; every call site runs the same action.
    @Suppress("UNUSED_PARAMETER") mode: Int,
) : () -> Unit {
    override fun invoke() {
        submitPhoneNumber(
            settings,
            scope,
            phoneState,
            errorState,
            context,
            loadingState,
            step,
            failedAttempts,
        )
    }
}
