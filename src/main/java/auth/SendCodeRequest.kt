/*
 * Requests a one-time code for a phone number and moves the flow to step 1 when the server
 * accepts. Loading is raised and the old error cleared first. A failed response shows its
 * error_description or a fallback string. A thrown error shows its message or a resource string.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppStrings
import ir.tallarel.network.R
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException

class SendCodeRequest(
    private val phone: String,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val strings: AppStrings,
    private val code: MutableState<String>,
    private val step: MutableIntState,
    private val attempts: MutableIntState
) {
    suspend operator fun invoke() {
    setFlagState(loading, true)
    error.value = null
    try {
        val response = ApiClient.sendOtp(phone)
        if (response.optBoolean("error", true)) {
            val description = response.optString("error_description")
            error.value = if (description.isNullOrBlank()) strings.fallbackError else description
        } else {
            // On success the phone is copied into code, step becomes 1 and attempts grows by one,
            // so two successful sends starting from 0 leave attempts at 2.
            code.value = phone
            step.intValue = 1
            attempts.intValue = attempts.intValue + 1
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
