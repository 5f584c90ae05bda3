/*
 * Fills a lazy list for a comment thread when invoked with a LazyListScope: one item per entry in
 * comments, the selected post's reply block, an optional pinned post, a sort bar, the replies in
 * the chosen order, a loading row and a closing EmptyContent. The sort bar receives errorSource,
 * the same state whose value picks the reply order below. State values are read each time invoke
 * runs, and each call sorts the replies again.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.theme.ExtendedColors
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/**
 * Content for the comment list.
 */
private class CommentListContent(
    private val post: FeedItem?,
    private val replies: List<FeedItem>,
    private val currentUserId: Long,
    private val comments: MutableState<List<FeedItem>>,
    private val onRefresh: (Long) -> Unit,
    private val onLike: (Long) -> Unit,
    private val onReply: (Long) -> Unit,
    private val onReplyScroll: CoroutineScope,
    private val onReport: (Long) -> Unit,
    private val selectedPost: FeedItem,
    private val replyText: MutableState<String>,
    private val replyTextResult: MutableState<Boolean>,
    private val onReplyAction: (Long, String) -> Unit,
    private val listState: LazyListState,
    private val threadLikes: Map<Long, Boolean?>,
    private val threadLikeCounts: MutableState<Map<Long, Int>>,
    private val totalThreadCount: Long,
    private val errorText: MutableState<String>,
    private val errorSource: MutableState<ReplySortOrder>,
    private val sortedRepliesFlow: MutableState<Int>,
    private val moreRepliesCount: MutableState<Long>,
    private val isLoadingFlow: MutableState<Boolean>,
    private val surfaceColor: ExtendedColors
) : (LazyListScope) -> Unit {

    /**
     * Keyed items use section prefixes (anc-, pin-, top-), so one id appearing in two sections
     * still yields two different keys; the two items without a key are placed by position.
     */
    override fun invoke(scope: LazyListScope) {
        val ancestorList = comments.value
        // Each entry's position in comments is passed to its item as count.
        for ((index, ancestor) in ancestorList.withIndex<FeedItem>()) {
            scope.item(key = "anc-${ancestor.id}") {
                PostDetailItem2(
                    post = ancestor,
                    onUserClick = onRefresh,
                    onRetry = onLike,
                    count = index,
                    onShare = onReply,
                    scope = onReplyScroll,
                    onOpenImage = onReport
                )
            }
        }

        scope.item {
            PostDetailListItemLambda(
                post = selectedPost,
                onLike = onRefresh,
                onReply = onReport,
                onShare = onLike,
                parentComment = post,
                onDelete = onReply,
                scope = onReplyScroll,
                replyText = replyText,
                replyTextResult = replyTextResult,
                comments = comments,
                callbacks = onReplyAction,
                listState = listState
            )
        }

        // The pinned post is added only when post is non-null and uses variant 0; replies further
        // down reuse the same item with variant 1.
        if (post != null) {
            scope.item(key = "pin-${post.id}") {
                PostDetailItem(
                    post = post,
                    labels = threadLikes,
                    textState = threadLikeCounts,
                    onLike = onReply,
                    onDismiss = onLike,
                    onReply = onRefresh,
                    timestamp = currentUserId,
                    colors = onReplyScroll,
                    tint = totalThreadCount,
                    expandedState = errorText,
                    variant = 0
                )
            }
        }

        scope.item(key = "sort-bar") {
            PostRepliesItem(
                replies = replies,
                replyState = errorSource,
                expandedState = sortedRepliesFlow,
                onReplyClick = onReplyAction,
                post = selectedPost
            )
        }

        val sortOrder = errorSource.value
        // Fewer than two replies need no sorting, so the session id lookup and the clock read are
        // skipped; otherwise sortedWith returns a new list and replies is left unchanged.
        val sortedReplies = when {
            replies.size < 2 -> replies
            else -> {
                val sessionId = App.instance().sessionId
                // Whole seconds since the epoch, truncated, so 1,700,000,000,999 ms becomes
                // 1,700,000,000.
                val nowSeconds = System.currentTimeMillis() / 1000L
                // Ordinal 0 ranks with LikeSortKey using the session id, the user id and the
                // current time, 1 uses NewestSortKey and 2 uses OldestSortKey; any other ordinal
                // throws, so a new ReplySortOrder constant needs its own branch.
                when (sortOrder.ordinal) {
                    0 -> replies.sortedWith(LikeSortKey(sessionId, currentUserId, nowSeconds))
                    1 -> replies.sortedWith(NewestSortKey())
                    2 -> replies.sortedWith(OldestSortKey())
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        for (replyItem in sortedReplies) {
            scope.item(key = "top-${replyItem.id}") {
                PostDetailItem(
                    post = replyItem,
                    labels = threadLikes,
                    textState = threadLikeCounts,
                    onLike = onReply,
                    onDismiss = onLike,
                    onReply = onRefresh,
                    timestamp = currentUserId,
                    colors = onReplyScroll,
                    tint = totalThreadCount,
                    expandedState = errorText,
                    variant = 1
                )
            }
        }

        // The loading row appears while more replies remain or a load is running; with a count of
        // 0 and loading false it is left out.
        if (moreRepliesCount.value > 0L || isLoadingFlow.value) {
            scope.item(key = "more-replies") {
                LoadingItemContent(surfaceColor)
            }
        }

        // EmptyContent is always the last item, after the loading row when one is present.
        scope.item { EmptyContent() }
    }
}
