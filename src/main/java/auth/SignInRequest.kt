/*
 * Signs in with a phone number in two calls. The entered password is trimmed and verified as a
 * one-time code, then the returned proof goes to ApiClient.signInPhone. A successful sign-in is
 * passed to handleSignInResponse with onDone. A failure at either call shows the server's
 * error_description, falling back to a default or a sign-in error string.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableState
import app.i18n.AppStrings
import ir.tallarel.network.R
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException

class SignInRequest(
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val phone: MutableState<String>,
    private val password: MutableState<String>,
    private val strings: AppStrings,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
    setFlagState(loading, true)
    error.value = null
    try {
        val otp = ApiClient.verifyOtp(phone.value, password.value.trim())
        if (otp.optBoolean("error", true)) {
            var description = otp.optString("error_description")
            if (description.isBlank()) description = strings.defaultError
            error.value = description
            // Loading is lowered here because the early return skips the reset at the end.
            setFlagState(loading, false)
            return
        }
        val proof = otp.optString("proof")
        val response = ApiClient.signInPhone(phone.value, proof)
        if (response.optBoolean("error", true).not()) {
            handleSignInResponse(onDone, context, error, response)
        } else {
            var description = response.optString("error_description")
            if (description.isBlank()) description = context.getString(R.string.error_signin)
            error.value = description
        }
    } catch (cancellation: CancellationException) {
        setFlagState(loading, false)
        throw cancellation
    } catch (throwable: Throwable) {
        error.value = throwable.message ?: context.getString(R.string.error_data_loading)
    }
    setFlagState(loading, false)
}
}
