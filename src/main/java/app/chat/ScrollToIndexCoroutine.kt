/*
 * Scrolls to the last entry of indexState's list; an empty list, whose lastIndex is -1, scrolls to
 * 0 instead.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

class ScrollToIndexCoroutine(
    private val listState: LazyListState,
    private val indexState: MutableState<List<Any?>>,
) {
    suspend operator fun invoke() {
        val pos = indexState.value.lastIndex.let { if (it < 0) 0 else it }
        scrollToMessage(pos, listState)
    }
}
