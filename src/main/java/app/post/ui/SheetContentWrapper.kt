package app.post.ui

import androidx.compose.runtime.Composable
import app.feed.FeedItem

/**
 * Holds the arguments and forwards them unchanged to ThreadedReply.
 */
private class SheetContentWrapper(
    private val kind: Int,
    private val post: FeedItem,
    private val counts: Map<String, Int>,
    private val selectedIds: Set<Long>,
    private val onBack: (FeedItem) -> Unit,
    private val onRetry: (FeedItem) -> Unit,
    private val onReply: (FeedItem) -> Unit,
    private val onShare: (FeedItem) -> Unit,
    private val onMore: (FeedItem) -> Unit,
    private val tint: Long,
    private val flagA: Boolean,
    private val flagB: Boolean,
    private val hiddenIds: Set<Long>,
    private val flagC: Boolean,
    private val flagD: Boolean,
) { @Composable
    /**
     * Each callback receives the FeedItem, so one handler can serve several posts.
     */
    fun Content() {
        ThreadedReply(
            post = post,
            counts = counts,
            selectedIds = selectedIds,
            onBack = onBack,
            onRetry = onRetry,
            onReply = onReply,
            onShare = onShare,
            onMore = onMore,
            tint = tint,
            flagA = flagA,
            flagB = flagB,
            hiddenIds = hiddenIds,
            flagC = flagC,
            flagD = flagD,
        )
}
}
