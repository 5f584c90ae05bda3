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
    // Callbacks are remapped. Mute and hide open the author's profile, share likes, deferred and
    // restore save the image, and translate opens the image. Save uses this item, not the callback
    // argument.
    postCard(
        item = item,
        showText = false,
        itemIndex = 0,
        isSharing = false,
        onMuteClick = { onUserProfile(it.userId) },
        onUserProfile = onUserProfile,
        onShareClick = { onLike(it) },
        onDeferredClick = { coroutineScope.saveImage(item) },
        onHideClick = { onUserProfile(it.userId) },
        onRestoreClick = { coroutineScope.saveImage(item) },
        onToggleTranslate = { onViewImage(it) },
        openOffensiveFromBackup = null,
        restoreOffensiveFromReport = null,
        onRetryDetail = onReload,
        fromBackup = false,
        showDetailThreadHint = threadCount > 0,
        isDetailPage = true,
        showRestoreModalContext = false,
        onOpenThread = null,
    )
}
