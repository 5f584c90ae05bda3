package app.bookmarks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.feed.FeedItem
import ui.components.postCard

/**
 * Renders one lazy-list row. index must be within items, and every element must be a FeedItem or
 * the cast throws.
 */
class PageItemContent(
    val items: List<*>,
    val onPlay: (FeedItem) -> Unit,
    val onRemove: (FeedItem) -> Unit,
    val onEdit: (FeedItem) -> Unit,
    val scope: CoroutineScope,
    val selectedId: MutableState<*>,
    val expanded: MutableState<*>,
    val loading: MutableState<*>,
    val failed: MutableState<*>,
    val visible: MutableState<*>,
    val onLoad: (FeedItem) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val f = items[index] as FeedItem
        // The card shows the like state and counts itself; its menu action removes the row from
        // the bookmarks, since removal is always offered on these rows.
        postCard(
            item = f,
            onClick = { onPlay(f) },
            onMoreClick = onRemove,
            onShare = null,
        )
    }
}
