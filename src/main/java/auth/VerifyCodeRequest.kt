/*
 * Signs in with a phone and password through ApiClient.signIn and hands the whole response to
 * handleSignInResponse with onSuccess. The loading flag wraps the call, and a cancellation lowers
 * it before being rethrown.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.tallarel.network.R
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException

class VerifyCodeRequest(
    private val phone: String,
    private val password: String,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val onSuccess: () -> Unit
) {
    suspend operator fun invoke() {
    setFlagState(loading, true)
    error.value = null
    try {
        val response = ApiClient.signIn(phone, password)
        handleSignInResponse(onSuccess, context, error, response)
    } catch (cancellation: CancellationException) {
        setFlagState(loading, false)
        throw cancellation
    } catch (throwable: Throwable) {
        error.value = throwable.message ?: context.getString(R.string.error_data_loading)
    }
    setFlagState(loading, false)
}
}
