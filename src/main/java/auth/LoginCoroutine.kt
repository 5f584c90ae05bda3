/*
 * Requests a code for the phone with sendOtp. On success it marks sentState true and adds one to
 * attemptsState. On failure it fills errorState, with networkError as the fallback. The loading
 * flag is lowered after the try/catch, so it is reset on every path.
 */
package auth

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings

suspend fun loginCoroutine(
    phone: String,
    appSettings: AppSettings,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    sentState: MutableState<Boolean>,
    attemptsState: MutableState<Int>
){
    setFlag(loadingState, true)
    errorState.value = null
    try {
        val response = ApiClient.sendOtp(phone)
        // A missing "error" key defaults to true and counts as a failure. A blank description
        // falls back to networkError.
        if (response.optBoolean("error", true)) {
            val optString = response.optString("error_description")
            errorState.value = if (optString.isBlank()) appSettings.networkError else optString
        } else {
            sentState.value = true
            attemptsState.value = attemptsState.value + 1
        }
    } catch (th: Throwable) {
        val message = th.message
        errorState.value = message ?: appSettings.networkError
    }
    setFlag(loadingState, false)
}
