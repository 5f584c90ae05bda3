/*
 * Animates the held list back to its first item; run suspends until the scroll finishes.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToTopEffect(
    private val listState: LazyListState,
) {
    suspend fun run() {
        listState.animateScrollToItem(0)
    }
}
