/*
 * Draws one row of a lazy list as a postCard for the item at the given index. Each card event is
 * forwarded either to the supplied callbacks or to extension calls on the coroutine scope, which
 * receive the shared states.
 */
package app.bookmarks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.feed.FeedItem
import ui.components.postCard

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
        // The index must be within items and the element must be a FeedItem, or this throws.
        val f = items[index] as FeedItem
        // isLiked() is forced non-null, so a null there throws. Click, open and add-to-playlist
        // all go to onPlay, while the like, expand and bookmark toggles call extension functions
        // on scope.
        postCard(
            item = f,
            liked = f.isLiked()!!,
            commentCount = f.commentCount,
            canRemove = true,
            onClick = { onPlay(f) },
            onOpen = onPlay,
            onEdit = { onEdit(f) },
            onToggleLike = {
                scope.loadBookmarkStatuses(f, selectedId, expanded, loading, failed, visible)
            },
            onAddToPlaylist = { onPlay(f) },
            onToggleExpand = { scope.toggleExpanded(f) },
            onLoadMore = { onLoad(f) },
            onToggleBookmark = {
                scope.toggleBookmark(f, loading, visible)
            },
            onShare = null,
            onRemove = onRemove,
        )
    }
}
