/*
 * Loads the users who quoted or reposted a post into a shared list state, and sets a loading flag
 * while the request runs.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject

private class EngagementLoader(
    private val loadingState: MutableState<Boolean>,
    private val postId: Long,
    private val showQuotes: Boolean,
    private val listState: MutableState<List<JSONObject>>,
) { suspend operator fun invoke() {
        loadingState.value = true
        val type = if (showQuotes) "quotes" else "reposts"
        val users =
            runCatching { ApiClient.getEngagement(postId, type) }.getOrElse {
                // Cancellation is rethrown so the coroutine still stops; any other failure becomes
                // null, and the old list is left as it was.
                if (it is CancellationException) throw it
                null
            }
        if (users != null) listState.value = users
        loadingState.value = false
}
}
