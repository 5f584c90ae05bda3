/*
 * Checks the entered code against the phone with verifyOtp, then sends the returned proof to the
 * bindPhone method. On success it saves the user into the App singleton. errorState is cleared at
 * the start and set on every failure. The loading flag goes up first and is lowered on every exit,
 * including the catch.
 */
package auth

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import ir.tallarel.network.app.App

suspend fun bindPhoneCoroutine(
    phone: String,
    appSettings: AppSettings,
    onSuccess: () -> Unit,
    loadingState: MutableState<Boolean>, 
    errorState: MutableState<String?>, 
    codeState: MutableState<String>
) {
    setFlag(loadingState, true)
    errorState.value = null
    try {
        val str = codeState.value.trim()
        val verifyOtp = ApiClient.verifyOtp(phone, str)
        // optBoolean defaults to true, so a reply with no "error" key counts as a failure.
        if (verifyOtp.optBoolean("error", true)) {
            val optString = verifyOtp.optString("error_description")
            errorState.value = if (optString.isBlank()) appSettings.defaultError else optString
            setFlag(loadingState, false)
            return
        }
        val optString2 = verifyOtp.optString("proof")
        // A blank proof ends the flow, even when the reply has no error.
        if (optString2.isBlank()) {
            errorState.value = appSettings.defaultError
            setFlag(loadingState, false)
            return
        }
        val normalizePhone = ApiClient.normalizePhone(phone)
        val fromPairs = mapOf(Pair("phone", normalizePhone), Pair("proof", optString2))
        val response = ApiClient.callApi("https://api.example/api/v2/method/account.bindPhone", fromPairs)
        // A reply without error whose saveUser returns false still falls through to the error text
        // below.
        if (!response.optBoolean("error", true)) {
            val app = App.getInstance()
            if (app.saveUser(response)) {
                // The auth step and phone are committed before onSuccess runs.
                app.authStep = 1
                app.authPhone = phone
                app.commit()
                onSuccess.invoke()
                setFlag(loadingState, false)
                return
            }
        }
        val optString3 = response.optString("error_description")
        errorState.value = if (optString3.isBlank()) appSettings.defaultError else optString3
        setFlag(loadingState, false)
    } catch (th: Throwable) {
        val message = th.message
        // An exception's message wins; the default error is used only when that message is null.
        errorState.value = message ?: appSettings.defaultError
        setFlag(loadingState, false)
    }
}
