/*
 * Runs until cancelled, feeding each change of a scroll check on the list state to a collector
 * that holds the paging states.
 */
package app.notifications.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.bookmarks.LazyListScrollCheck
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Observes the list's scroll state and hands each new value to [ListScrollCollector].
 */
suspend fun listScrollCoroutine(listState: LazyListState, items: MutableState<*>, offset: MutableState<*>, hasMore: MutableState<*>, limit: Int, loadingMore: MutableState<*>) {
    // Repeated equal values are dropped before collection.
    snapshotFlow(LazyListScrollCheck(listState, 7)).distinctUntilChanged().collect(ListScrollCollector(items, offset, hasMore, limit, loadingMore))
}
