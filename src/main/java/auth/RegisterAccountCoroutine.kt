/*
 * Signs up a phone user, stores the auth response in the application instance, then optionally
 * uploads an avatar before calling onDone. errorState is cleared first so only this attempt's
 * error shows. A failed avatar upload does not undo the registration; it only shows a notice.
 */
package auth

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import org.json.JSONObject
import ui.components.showMessage

suspend fun RegisterAccountCoroutine(
    firstName: String,
    lastName: String,
    settings: AppSettings,
    onDone: () -> Unit,
    context: Context,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    firstNameState: MutableState<String>,
    lastNameState: MutableState<String>,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    avatarState: MutableState<Uri?>,
) {
    setFlag(loadingState, true)
    errorState.value = null
    try {
        // The first two names come from the state holders and the next two from the parameters;
        // only the password is trimmed.
        val response: JSONObject = ApiClient.signUpPhone(
            firstNameState.value,
            lastNameState.value,
            firstName,
            lastName,
            emailState.value,
            passwordState.value.trim(),
        )
        // storeAuthResponse's result decides success; on false the response is parsed for an error
        // and onDone is not called.
        if (!App.getInstance().storeAuthResponse(response)) {
            parseError(errorState, response, settings.signUpErrorFallback)
        } else {
            val avatarUri = avatarState.value
            var avatarUploadOk = true
            if (avatarUri != null) {
                // An upload that throws counts as false instead of reaching the outer catch, so
                // registration still completes.
                avatarUploadOk = runCatching {
                    ApiClient.uploadAvatar(context, avatarUri)
                }.getOrDefault(false)
            }
            if (avatarUri != null && !avatarUploadOk) {
                showMessage(
                    if (settings.isPersian)
                        "حساب ساخته شد، اما عکس پروفایل ثبت نشد؛ از «ویرایش پروفایل» دوباره انتخابش کنید."
                    else
                        "Account created, but the profile photo didn't upload. Set it again from Edit profile.",
                )
            }
            // Runs after the avatar attempt whether or not the upload succeeded.
            onDone()
        }
    } catch (error: Throwable) {
        errorState.value = error.message ?: context.getString(R.string.error_data_loading)
    }
    setFlag(loadingState, false)
}
