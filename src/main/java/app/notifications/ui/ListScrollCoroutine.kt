package app.notifications.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.bookmarks.LazyListScrollCheck
import w8.d0_2

/**
 * Observes the list's scroll state and hands each new value to [ListScrollCollector].
 */
suspend fun listScrollCoroutine(listState: LazyListState, items: MutableState<*>, offset: MutableState<*>, hasMore: MutableState<*>, limit: Int, loadingMore: MutableState<*>) {
    // snapshotFlow emits again whenever the state read by LazyListScrollCheck changes. collect
    // keeps this coroutine suspended while the flow runs.
    d0_2.I(snapshotFlow(LazyListScrollCheck(listState, 7))).collect(ListScrollCollector(items, offset, hasMore, limit, loadingMore))
}
