/*
 * Scrolls to the last message, using index 0 when the list is empty and lastIndex is -1.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToLatest(listState: LazyListState, messages: MutableState<List<ChatMessage>>) {
    val index = messages.value.lastIndex
    val safeIndex = if (index < 0) 0 else index
    scrollToMessage(safeIndex, listState)
}
