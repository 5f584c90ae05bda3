/*
 * Renders one post as a lazy-list item through postCard with showActions false, and hands each
 * card callback to a small handler object. Several handlers share the same state: report, NSFW and
 * hide-media clicks all go to ScopeActionLauncher on the same scope and replyText, with modes 0, 1
 * and 2. Content clicks get the comments list, listState and parentComment through
 * MessageClickLambda.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextLayoutResult
import app.assistant.ClickDispatcher
import app.chat.MessageClickLambda
import app.imaging.ActionRunnable
import app.media.editor.ConfigLambda
import app.media.editor.ToggleAction
import kotlinx.coroutines.CoroutineScope
import ui.components.postCard
import app.feed.FeedItem

/** 1-parameter lambda for LazyListScope.item body */
internal class PostDetailListItemLambda(
    private val post: FeedItem,
    private val onLike: (FeedItem) -> Unit,
    private val onReply: (FeedItem) -> Unit,
    private val onShare: ((FeedItem) -> Unit)?,
    private val parentComment: FeedItem?,
    private val onDelete: ((FeedItem) -> Unit)?,
    private val scope: CoroutineScope,
    private val replyText: MutableState<String>,
    private val replyTextResult: MutableState<TextLayoutResult?>,
    private val comments: MutableState<List<FeedItem>>,
    private val callbacks: (FeedItem, Int) -> Unit,
    private val listState: LazyListState
) : @Composable LazyItemScope.() -> Unit {
    /**
     * onProfileClick and onComment are wrapped in remember so the same handler instance survives
     * recomposition. onComment is rebuilt only when onReply changes, while the ScopeActionLauncher
     * and ClickDispatcher handlers are created anew on every composition.
     */
    @Composable override fun invoke(itemScope: LazyItemScope) {
        // showChatAction reads comments.value during composition, so the card recomposes when the
        // list goes between empty and non-empty. showDeleteAction is true only when parentComment
        // is non-null.
        postCard(
            item = post,
            showActions = false,
            debugCount = 0,
            focused = false,
            config = ConfigLambda,
            onLike = onLike,
            onDelete = ClickDispatcher(onDelete, post, 28),
            onReportClick = ScopeActionLauncher(scope, replyText, 0),
            onProfileClick = remember { ToggleAction(29, replyTextResult) },
            onNsfwClick = ScopeActionLauncher(scope, replyText, 1),
            onComment = remember(onReply) { ActionRunnable(26, replyText, onReply) },
            onHideMedia = ScopeActionLauncher(scope, replyText, 2),
            relationshipLabel = null,
            onShare = onShare,
            engagementBorderSoft = false,
            showChatAction = comments.value.isNotEmpty(),
            showDeleteAction = parentComment != null,
            allowHeaderActions = true,
            onContentClick = MessageClickLambda(callbacks, post, scope, listState, parentComment, comments)
        )
    }
}
