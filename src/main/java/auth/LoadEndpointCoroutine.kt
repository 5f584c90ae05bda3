/*
 * Requests a one-time code for the given endpoint, raising the loading flag around the call. On
 * success it stores the endpoint and sets successFlag to 1; otherwise it fills errorState.
 */
package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import ir.tallarel.network.R
import org.json.JSONObject

suspend fun LoadEndpointCoroutine(
    endpoint: String,
    settings: AppSettings,
    context: Context,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    dataState: MutableState<String>,
    successFlag: MutableIntState,
) {
    setFlag(loadingState, true)
    errorState.value = null
    try {
        val response: JSONObject = ApiClient.sendOtp(endpoint)
        // A response with no "error" key counts as a failure, because optBoolean defaults to true
        // here.
        if (!response.optBoolean("error", true)) {
            dataState.value = endpoint
            successFlag.intValue = 1
        } else {
            parseError(errorState, response, settings.errorFallback)
        }
    } catch (error: Throwable) {
        // Catching Throwable means the final setFlag call is reached after both normal and failed
        // requests.
        errorState.value = error.message ?: context.getString(R.string.error_data_loading)
    }
    setFlag(loadingState, false)
}
