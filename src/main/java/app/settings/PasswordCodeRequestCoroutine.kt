/*
 * Requests a password change code from the server and leads the screen to one of three outcomes: a
 * Farsi or English error message, a direct password change with an empty code, or the code-entry
 * step with phone, step 1 and a 60-second countdown.
 */
package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** Asks the server for a password change code and updates the screen state from the answer. */
suspend fun sendPasswordCodeRequest(
  isFarsi: Boolean,
  loadingState: MutableState<Boolean>,
  errorState: MutableState<String?>,
  scope: CoroutineScope,
  onDone: () -> Unit,
  passwordState: MutableState<String>,
  phoneState: MutableState<String>,
  codeStep: MutableIntState,
  countdown: MutableIntState,
) {
  // Any exception from the post is turned into null, which the check below treats like an error
  // reply.
  val response: JSONObject? = runCatching {
    ApiClient.post("https://social.example/api/v2/method/account.passwordCode", emptyMap())
  }.getOrNull()
  loadingState.value = false
  // optBoolean defaults to true, so a reply without an error field also counts as a failure.
  if (response == null || response.optBoolean("error", true)) {
    errorState.value = if (isFarsi) "ارسال کد انجام نشد. دوباره تلاش کنید." else "Couldn't send the code. Try again."
  } else if (response.optInt("needsCode", 0) == 0) {
    runChangePassword(scope, loadingState, errorState, isFarsi, onDone, passwordState, "")
  } else {
    phoneState.value = response.optString("phone")
    codeStep.intValue = 1
    countdown.intValue = 60
  }
}
