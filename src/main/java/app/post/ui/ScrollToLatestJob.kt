/*
 * Animates the list to an index just past its current items, and does nothing while the list
 * reports no items.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.feed.FeedItem

private suspend fun ScrollToLatestJob(
    listState: LazyListState,
    pendingReply: FeedItem?,
    itemsState: MutableState<List<FeedItem>>,
) {
    val hasRenderedItems = listState.layoutInfo.totalItemsCount > 0
    if (!hasRenderedItems) {
        return
    }
    // With 5 items and a pending reply, the target is 5 + 1 + 1 = 7; without a pending reply, it
    // is 6.
    val targetIndex = itemsState.value.size + 1 + if (pendingReply != null) 1 else 0
    listState.animateScrollToItem(targetIndex)
}
