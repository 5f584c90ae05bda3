/*
 * Scrolls the grid, with animation, to the index stored at items[itemIdx], truncated to Int.
 */
package app.chat

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class ScrollToItemTask(
    private val gridState: LazyGridState,
    private val items: List<Number>,
    private val itemIdx: Int,
) {
    suspend fun run() {
        gridState.animateScrollToItem(items[itemIdx].toInt())
    }
}
