/*
 * Jumps the list to its last item while a scroll to the bottom is pending, and clears that request
 * when i is zero and nothing is loading.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun ScrollToLatestItemSuspend(listState: LazyListState, i: Int, scrollToBottomRequested: MutableState<Boolean>, messages: MutableState<List<ChatMessage>>, loading: MutableState<Boolean>) {
    if (scrollToBottomRequested.value && messages.value.isNotEmpty()) {
        // When the list reports no items, coerceAtLeast keeps the target index at zero.
        listState.scrollToItem((listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0))
    }
    if (i == 0 && !loading.value) {
        scrollToBottomRequested.value = false
    }
}
