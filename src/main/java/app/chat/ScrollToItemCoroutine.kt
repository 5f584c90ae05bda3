/*
 * Scrolls listState to an index fixed at construction, using scrollToMessage.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState

class ScrollToItemCoroutine(
    private val index: Int,
    private val listState: LazyListState,
) {
    suspend operator fun invoke() {
        scrollToMessage(index, listState)
    }
}
