package app.settings

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** True while a code check is running. */
fun isLoading(loading: MutableState<Boolean>): Boolean = loading.value

/**
 * Sends the entered [code] to be checked. On success [verified] is set and [onSuccess] runs; otherwise
 * [error] gets the server's message, or the generic one. [loading] is on while the request runs.
 */
fun sendCode(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    isPersian: Boolean,
    onSuccess: () -> Unit,
    verified: MutableState<Boolean>,
    code: String
) {
    loading.value = true
    error.value = null
    scope.launch {
        try {
            val o = ApiClient.sendCodeCheck(code.trim())
            if (!o.optBoolean("error", true)) {
                verified.value = true
                onSuccess()
            } else {
                error.value = o.optString("error_description").ifBlank {
                    if (isPersian) "خطایی رخ داد. دوباره تلاش کنید." else "Something went wrong. Try again."
                }
            }
        } catch (e: Exception) {
            error.value = if (isPersian) "خطای شبکه. اتصال خود را بررسی کنید." else "Network error. Check your connection."
        } finally {
            loading.value = false
        }
    }
}
