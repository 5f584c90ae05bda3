package app.post.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import ui.components.postCard

@Composable
private fun LazyItemScope.postDetailItem2(
    item: FeedItem,
    onUserProfile: (Long) -> Unit,
    onReload: (FeedItem) -> Unit,
    threadCount: Int,
    onLike: (FeedItem) -> Unit,
    coroutineScope: CoroutineScope,
    onViewImage: (FeedItem) -> Unit,
) {
    // The original card's slots pointed at the built post card: the detail-page layout and the
    // share slot (the reload callback); the built card draws its own author, like and image
    // actions.
    postCard(
        item = item,
        isDetailPage = true,
        onShare = onReload,
    )
}
