/*
 * Runs as a launched coroutine block, and the list is read only when it starts.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Scrolls the list to its last message. */
class ScrollToLatestTask(
    val listState: LazyListState,
    val messages: MutableState<List<ChatMessage>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val lastIndex = messages.value.lastIndex
        // An empty list has lastIndex -1, which is clamped to 0.
        scrollToMessage(if (lastIndex < 0) 0 else lastIndex, listState)
    }
}
