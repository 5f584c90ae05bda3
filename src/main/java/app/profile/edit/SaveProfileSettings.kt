/*
 * Validates and submits the edit-profile form, then updates the session from the reply. The saving
 * and error states are driven here for the UI to observe. A changed username is checked locally
 * before any network call. After a successful call the session is updated, persisted, and
 * onSuccess runs.
 */
package app.profile.edit

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import ir.tallarel.network.app.App
import java.util.regex.Pattern

suspend fun saveProfileSettings(
    settings: AppSettings,
    onSuccess: () -> Unit,
    savingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    usernameState: MutableState<String>,
    originalUsername: MutableState<String>,
    fullNameState: MutableState<String>,
    bioState: MutableState<String>,
    locationState: MutableState<String>,
    linksState: MutableState<String>
) {
    savingState.value = true
    errorState.value = null
    val username = usernameState.value.trim()
    // The check applies only when the trimmed username differs from the original. The pattern
    // requires a leading letter plus 4 to 31 letters, digits or underscores, so 5 to 32 characters
    // in all. An unchanged name skips it.
    if (username != originalUsername.value && !Pattern.compile("^[A-Za-z][A-Za-z0-9_]{4,31}$").matcher(username).matches()) {
        savingState.value = false
        errorState.value = if (settings.isPersian) "نام کاربری باید ۵ تا ۳۲ کاراکتر و فقط حروف انگلیسی، عدد یا _ باشد و با حرف شروع شود." else "Username: 5–32 English letters, digits or _, starting with a letter."
        return
    }
    // The form has no fields for these, so the stored values are sent back and a save keeps them.
    val stored = runCatching { ApiClient.getProfile(App.session().userId) }.getOrNull()
    val response = ApiClient.callApi(
        "https://api.example/api/v2/method/account.saveSettings",
        buildMap {
            // login is sent only when the username changed.
            if (username != originalUsername.value) put("login", username)
        } + mapOf(
            "fullname" to fullNameState.value.trim(),
            "bio" to bioState.value.trim(),
            "location" to locationState.value.trim(),
            "facebookPage" to linksState.value.trim(),
            "instagramPage" to (stored?.instagramPage ?: ""),
            "sex" to (stored?.sex ?: 0).toString(),
            "year" to (stored?.year ?: 2000).toString(),
            "month" to (stored?.month ?: 1).toString(),
            "day" to (stored?.day ?: 1).toString()
        )
    )
    // The saving flag is cleared before the reply is inspected, so both the error path and the
    // success path end with it off.
    savingState.value = false
    // A reply without an "error" key counts as a failure, because the default is true.
    if (response.optBoolean("error", true)) {
        errorState.value = response.optString("error_description", settings.defaultErrorMessage)
        return
    }
    // If the reply has no fullname, the session keeps the value that was typed.
    App.session().fullName = response.optString("fullname", fullNameState.value)
    // A blank username in the reply falls back to the trimmed input, so originalUsername tracks
    // what was just saved.
    val updatedUsername = response.optString("username").ifBlank { username }
    if (updatedUsername.isNotBlank()) {
        App.session().username = updatedUsername
        originalUsername.value = updatedUsername
    }
    // A failing session save is ignored, and onSuccess still runs.
    runCatching { App.session().save() }
    onSuccess()
}
