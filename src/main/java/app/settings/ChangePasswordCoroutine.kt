/*
 * Submits a password change to the account API, then always clears loadingState and either posts a
 * localized success message and calls onSuccess, or writes a localized error text into errorState
 * for the caller to show.
 */
package app.settings

import androidx.compose.runtime.MutableState
import api.ApiClient
import ui.components.postMessage

suspend fun changePasswordCoroutine(
    code: String,
    isPersian: Boolean,
    onSuccess: () -> Unit,
    passwordState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
) {
    // Any exception thrown by the call becomes null, so a network failure ends up in the generic
    // error branch below.
    val result = runCatching {
        ApiClient.callApi(
            "https://app.example/api/v2/method/account.setPassword",
            buildMap {
                put("password", passwordState.value)
                put("newPassword", passwordState.value)
                // A blank code is left out of the request entirely rather than sent as an empty
                // value.
                if (code.isNotBlank()) put("code", code)
            },
        )
    }.getOrNull()
    loadingState.value = false
    // A missing error flag defaults to true, so only a response that explicitly reports error as
    // false counts as success.
    if (result != null && !result.optBoolean("error", true)) {
        postMessage(if (isPersian) "رمز عبور تغییر کرد" else "Password changed", ui.components.MessageKind.Success)
        onSuccess()
    } else {
        val description = result?.optString("error_description").orEmpty()
        errorState.value = when {
            // Both checks ignore case, and the invalid-code text wins when a description mentions
            // both cases.
            description.contains("Invalid code", true) ->
                if (isPersian) "کد وارد شده درست نیست." else "That code isn't right."
            description.contains("expired", true) ->
                if (isPersian) "کد منقضی شده؛ دوباره ارسال کنید." else "The code expired; send a new one."
            else ->
                if (isPersian) "تغییر رمز انجام نشد." else "Couldn't change the password."
        }
    }
}
