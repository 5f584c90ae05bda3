/*
 * Scrolls the given list state to a message index through scrollToMessage.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState

private suspend fun ScrollToItemTask2(
    index: Int,
    listState: LazyListState
) {
    scrollToMessage(index, listState)
}
