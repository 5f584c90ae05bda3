package insights

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope

// Loads the view count and the views sparkline; failures and error replies leave the state untouched.
class LoadSummaryCoroutine(
    private val enabled: Boolean,
    private val views: MutableState<Long>,
    private val spark: MutableState<List<Int>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!enabled) return
        // A thrown request and a null reply both end the load here.
        val summary = runCatching { ApiClient.request("summary", emptyMap()) }.getOrNull() ?: return
        if (summary.optBoolean("error", false)) return
        // A reply without "views" sets the count to 0.
        views.value = summary.optLong("views")
        spark.value = optIntList(summary, "spark")
    }

}
