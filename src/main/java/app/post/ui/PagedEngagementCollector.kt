/*
 * Loads one page of post replies each time a true value is emitted, and appends the result to a
 * shared item list. remainingMillis is both the offset for the request and the guard for further
 * paging, and intervalMillis is passed as the postId. isLoading stops overlapping requests, and a
 * failed call leaves the items and the offset unchanged.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class PagedEngagementCollector(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val remainingMillis: MutableState<Long>,
    private val intervalMillis: Long,
    private val items: MutableState<List<Any>>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fetchPage(value)
    }

    suspend fun fetchPage(force: Boolean) {
        // A false value, a request already running, or an offset of zero or less ends the call
        // with no request, so a next offset of 0 stops paging.
        if (!force || isLoading.value || remainingMillis.value <= 0L) return
        isLoading.value = true
        val cursor = remainingMillis.value
        runCatching {
            ApiClient.getItemReplies(postId = intervalMillis, offset = cursor)
        }.getOrNull()?.let { (list, next) ->
            items.value = mergeReplies(items.value, list)
            remainingMillis.value = next
        }
        isLoading.value = false
    }
}
