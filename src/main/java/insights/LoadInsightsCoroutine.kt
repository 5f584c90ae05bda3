/*
 * Fetches insights for days.intValue and routes the reply into the shared states: a connection
 * failure or error reply sets error, a premium reply flips premiumRequired, and anything else
 * replaces insights.
 */
package insights

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// Loads the insights for the selected number of days, unless premium is already known to be required.
class LoadInsightsCoroutine(
    private val isPersian: Boolean,
    private val premiumRequired: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val days: MutableIntState,
    private val insights: MutableState<JSONObject?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Once premiumRequired is true, every later run returns here and leaves all states
        // unchanged.
        if (premiumRequired.value) return
        // Clearing first keeps a successful reload from showing a stale message; insights itself
        // is not cleared, so earlier data stays on failure.
        error.value = null
        val result = runCatching {
            ApiClient.request("get", mapOf("days" to days.intValue.toString()))
        }.getOrNull()
        if (result == null) {
            error.value = if (isPersian) "اتصال برقرار نشد" else "Couldn't connect"
        } else if (result.optInt("premiumRequired", 0) == 1 || result.optInt("error_code", 0) == 402) {
            premiumRequired.value = true
        } else if (result.optBoolean("error", false)) {
            val description = result.optString("error_description")
            // A blank or missing description falls back to the generic localized word.
            error.value = if (description.isBlank()) (if (isPersian) "خطا" else "Error") else description
        } else {
            insights.value = result
        }
    }

}
