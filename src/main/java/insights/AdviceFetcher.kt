/*
 * Polls the insights endpoint until the server reports no pending work, for at most 15 attempts.
 * It writes the parsed tips and their source into the caller's state and sets loading to true for
 * the whole run. A failed or errored request is swallowed and retried after the same 4-second
 * pause. In the worst case that is 15 requests and 60 seconds of delays.
 */
package insights

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.delay
import org.json.JSONArray

private suspend fun AdviceFetcher(loading: MutableState<Boolean>, refreshCount: MutableIntState, tips: MutableState<List<TipItem>>, source: MutableState<String>) {
    loading.value = true
    // A forced refresh is requested only when refreshCount is above zero, for example after the
    // user has tapped refresh at least once.
    var refresh = refreshCount.intValue > 0
    for (attempt in 0 until 15) {
        val response = kotlin.runCatching {
            ApiClient.getInsights(
                kind = "ai",
                params = if (refresh) mapOf("refresh" to "1") else emptyMap(),
            )
        }.getOrNull()
        refresh = false // request a forced refresh only on the first attempt
        if (response != null && !response.optBoolean("error")) {
            val items = response.optJSONArray("tips") ?: JSONArray()
            val parsed = (0 until items.length())
                .mapNotNull(items::optJSONObject)
                .map { TipItem(it.optString("title"), it.optString("body")) }
            // An empty tips array keeps the previously shown tips, but the source is still
            // overwritten.
            if (parsed.isNotEmpty()) tips.value = parsed
            source.value = response.optString("source")
            // pending=0 → stop polling
            if (response.optInt("pending", 0) == 0) break
        }
        delay(4_000)
    }
    loading.value = false
}
