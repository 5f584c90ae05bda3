/*
 * Polls the feed head with cursor 0 and puts items newer than the newest real item in state into
 * recent, leaving items itself untouched. Items already listed, placeholders, the user's own posts
 * and evicted ids are skipped. An offline response, an empty or placeholder-only list, or no new
 * items changes nothing.
 */
package app.feed

import api.ApiClient
import api.OfflineCache
import ir.tallarel.network.app.App

internal suspend fun FeedLoadNewItemsJob(viewModel: FeedViewModel) {
    try {
        val res = ApiClient.getFeed(cursor = 0L, onlyMine = viewModel.uiState.value.live)
        if (res.fromNetwork) {
            val current = viewModel.uiState.value
            val head = current.items.filter { !it.isPlaceholder() }.maxOfOrNull { it.id }
            if (head != null) {
                val known = current.items.mapTo(HashSet()) { it.id }
                val myId = App.getInstance().userId
                val incoming = res.items.filter {
                    !it.isPlaceholder() && it.id > head && it.id !in known &&
                            it.authorId != myId && !OfflineCache.isEvicted(it.id)
                }
                if (incoming.isNotEmpty()) {
                    val incomingIds = incoming.mapTo(HashSet()) { it.id }
                    // Ids that arrive again are moved to the end, so recent holds no duplicates.
                    // takeLast(50) keeps the newest entries.
                    val remainingRecent = current.recent.filter { it.id !in incomingIds }
                    viewModel.uiState.value = current.copy(
                        recent = (remainingRecent + incoming).takeLast(50),
                    )
                }
            }
        }
    } catch (e: Throwable) {
    }
    // Reached whether the fetch succeeded, was offline or threw, so started is always cleared.
    viewModel.started = false
}
