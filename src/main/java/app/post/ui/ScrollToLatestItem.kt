/*
 * Scrolls the lazy list to the index equal to the item count, so a size of 5 gives
 * scrollToItem(5).
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend inline fun scrollToLatestItem(
    lockDurationState: LazyListState,
    listState: MutableState<List<*>>
) {
    if (listState.value.isNotEmpty()) {
        lockDurationState.scrollToItem(listState.value.size)
    }
}
