/*
 * Fetches one feed page from the snapshot's cursor and prepends its unseen, non-evicted items with
 * their like flags and counts. The live flag is rechecked after the suspend call, so a page
 * fetched for a mode the user has since left is dropped. Offline responses and thrown errors only
 * set loadedFirstPage.
 */
package app.feed

import api.ApiClient
import api.OfflineCache

internal suspend fun FeedApplyUpdateJob(snapshot: FeedState, viewModel: FeedViewModel) {
    val requestedLive = snapshot.live
    try {
        val res = ApiClient.getFeed(cursor = snapshot.cursor, onlyMine = requestedLive)
        val now = viewModel.uiState.value
        if (now.live != requestedLive) return
        if (!res.fromNetwork) {
            viewModel.uiState.value = now.copy(loadedFirstPage = true)
            return
        }
        val knownIds = now.items.mapTo(HashSet()) { it.id }
        val incoming = res.items.filter { it.id !in knownIds && !OfflineCache.isEvicted(it.id) }
        val nextCursor = res.nextItemId
        // E.g. cursor 120 with nextItemId 120 or 0 marks the end.
        val endReached = nextCursor == 0L || nextCursor == snapshot.cursor
        viewModel.uiState.value = now.copy(
            items = incoming + now.items,
            seq = now.seq + 1,
            likedIds = now.likedIds + incoming.filter { it.isMyLike }.mapTo(LinkedHashSet()) { it.id },
            likeCounts = now.likeCounts + incoming.associate { it.id to it.likeCount },
            likePending = now.likePending + incoming.filter { it.isLikePending }
                .mapTo(LinkedHashSet()) { it.id },
            cursor = nextCursor,
            isEndReached = endReached,
        )
    } catch (e: Throwable) {
        viewModel.uiState.value = viewModel.uiState.value.copy(loadedFirstPage = true)
    }
}
