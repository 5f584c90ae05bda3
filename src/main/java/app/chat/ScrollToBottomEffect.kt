package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * Scrolls the chat list once, after its first items are laid out, to the last
 * message or, when [pendingCount] is positive, to the first of the pending ones.
 * Marks [doneState] when finished.
 */
internal class ScrollToBottomEffect(
    private val pendingCount: Int,
    private val listState: LazyListState,
    private val isAtBottom: MutableState<Boolean>,
    private val doneState: MutableState<Boolean>,
    private val messagesState: MutableState<List<ChatMessage>>,
    private val scrollTarget: MutableIntState,
) {
    suspend operator fun invoke() {
        // Runs at most once. It also skips when the list is already at the bottom.
        if (isAtBottom.value || doneState.value) return
        val messages = messagesState.value
        // No items would ever be laid out for an empty list, so the layout wait below would never
        // end.
        if (messages.isEmpty()) {
            doneState.value = true
            return
        }

        // Wait for the first layout pass.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .first { it.isNotEmpty() }

        // The messages are read again, they may have changed while waiting.
        val lastIndex = (messagesState.value.size - 1).coerceAtLeast(0)
        // With 10 messages and pendingCount 3 the anchor is index 7, the first pending message.
        // The clamp keeps a count larger than the list at index 0.
        val releaseAnchor = if (pendingCount > 0) {
            (messagesState.value.size - pendingCount).coerceIn(0, lastIndex)
        } else {
            lastIndex
        }
        listState.scrollToItem(releaseAnchor)
        if (pendingCount > 0) {
            scrollTarget.intValue = pendingCount
        }

        doneState.value = true  // set only after the scroll completes
    }
}
