package app.profile.edit

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.bookmarks.LazyListScrollCheck
import kotlinx.coroutines.CoroutineScope

/**
 * snapshotFlow re-reads the check whenever the list state it reads changes and emits only distinct
 * values. collect suspends until the calling coroutine is cancelled.
 */
suspend fun ScrollStateCollector(listState: LazyListState, items: List<*>, scope: CoroutineScope, firstVisibleState: MutableState<*>, lastVisibleState: MutableState<*>, scrollOffsetState: MutableState<*>, lastScrollTime: MutableLongState, threshold: Long, stickyState: MutableState<*>) = snapshotFlow { LazyListScrollCheck(listState, 10) }.collect(ChatMessage(items, scope, firstVisibleState, lastVisibleState, scrollOffsetState, lastScrollTime, threshold, stickyState))
