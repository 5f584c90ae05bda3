/*
 * Checks a one-time code for a phone number and, when it succeeds, stores the server's proof and
 * advances the flow. Each call raises the loading flag, clears the old error and calls
 * ApiClient.verifyOtp. The response then ends in an error message, an existing-account notice, or
 * step 2 once a non-blank proof is present.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppStrings
import ir.tallarel.network.R
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException

class PhoneCheckRequest(
    private val strings: AppStrings,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val proof: MutableState<String>,
    private val step: MutableIntState
) {
    suspend operator fun invoke() {
    setFlag(loading, true)
    error.value = null
    try {
        val response = ApiClient.verifyOtp(phone.value, code.value.trim())
        // The true default counts a response without an error field as a failure.
        if (response.optBoolean("error", true)) {
            parseError(error, response, strings.defaultError)
        } else if (response.optInt("exists") == 1) {
            error.value = strings.existingAccountMessage
        } else {
            proof.value = response.optString("proof")
            if (proof.value.isBlank()) {
                error.value = strings.defaultError
            } else {
                step.intValue = 2
            }
        }
    } catch (cancellation: CancellationException) {
        setFlag(loading, false)
        throw cancellation
    } catch (throwable: Throwable) {
        error.value = throwable.message ?: context.getString(R.string.error_data_loading)
    }
    setFlag(loading, false)
}
}
