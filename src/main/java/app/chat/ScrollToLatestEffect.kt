package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos

// Waits one frame for layout, jumps near the end when far away, then scrolls to the last item.
internal suspend fun ScrollToLatestEffect(
    listState: LazyListState,
    animate: Boolean
) {
    // Waiting one frame lets layout settle so totalItemsCount includes items added just before.
    withFrameNanos { }

    val target =
        (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
    val distance =
        target - listState.firstVisibleItemIndex

    // When more than 12 items away, jump to 6 before the end so the final scroll stays short.
    if (distance > 12) {
        listState.scrollToItem((target - 6).coerceAtLeast(0))
    }

    if (animate) {
        listState.animateScrollToItem(target)
    } else {
        listState.scrollToItem(target)
    }
}
