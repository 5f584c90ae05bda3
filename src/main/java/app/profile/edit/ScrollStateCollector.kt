package app.profile.edit

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.model.Post
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [ChatMessageFragment]: its snapshotFlow re-reads the list state and emits only distinct
 * values; collect suspends until the calling coroutine is cancelled.
 */
@Suppress("UNCHECKED_CAST")
suspend fun ScrollStateCollector(listState: LazyListState, items: List<*>, scope: CoroutineScope, firstVisibleState: MutableState<*>, lastVisibleState: MutableState<*>, scrollOffsetState: MutableState<*>, lastScrollTime: MutableLongState, threshold: Long, stickyState: MutableState<*>) = ChatMessageFragment(listState, items as List<Post>, scope, firstVisibleState as MutableState<Boolean>, lastVisibleState as MutableState<Boolean>, scrollOffsetState as MutableState<Boolean>, lastScrollTime, threshold, stickyState as MutableState<List<Post>>)(scope)
