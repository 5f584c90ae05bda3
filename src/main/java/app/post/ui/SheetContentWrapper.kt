package app.post.ui

import androidx.compose.runtime.Composable
import app.feed.FeedItem
import ui.components.postCard

/**
 * Holds the arguments of a threaded reply row and shows the reply as a post card.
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
        // The original threaded reply row, pointed at the built post card: its reply, share and
        // more actions; the card draws likes, counts and reposts itself.
        postCard(
            item = post,
            onReply = onReply,
            onShare = onShare,
            onMoreClick = onMore,
        )
}
}
