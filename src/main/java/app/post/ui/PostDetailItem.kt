/*
 * Renders one reply row of the post detail list through ThreadedReply, with two call shapes chosen
 * by variant. Both read the expanded set from the shared expandedIds state, build a toggle that
 * writes back into that same state, and forward the like, reply and repost callbacks unchanged.
 * They differ only in the first argument given to ScopedLaunchAction, which is 0 for
 * VARIANT_PARENT and 1 otherwise, and in the parent branch passing isReply = true.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope

/**
 * A threaded-reply row of the post detail list.
 *
 * [variant] [VARIANT_PARENT] passes `isReply = true`; any other variant leaves
 * `isReply` at its default.
 */
internal class PostDetailItem(
    val variant: Int,
    val post: FeedItem,
    val colors: Map<String, Color>,
    val expandedIds: MutableState<Set<String>>,
    val onItemLiked: (String) -> Unit,
    val onReplyClick: (FeedItem) -> Unit,
    val onRepostClick: (FeedItem) -> Unit,
    val validationTrigger: Long,
    val isDarkTheme: CoroutineScope,
    val themeMode: Long,
    val isRefreshing: MutableState<Boolean>,
) {

    @Composable
    fun LazyItemScope.renderItem() {
        if (variant == VARIANT_PARENT) {
            val expanded = getExpandedIds(expandedIds)
            // Keyed on the state object, so the same lambda is kept across recompositions until a
            // different MutableState is passed. It only adds ids, and adding an id already in the
            // set leaves it unchanged.
            val onToggleExpanded = remember(expandedIds) {
                { id: String -> expandedIds.value = expandedIds.value + id }
            }
            ThreadedReply(
                reply = post,
                labels = colors,
                expandedIds = expanded,
                onToggleExpanded = onToggleExpanded,
                onItemLiked = onItemLiked,
                onReplyClick = onReplyClick,
                onScopedAction = ScopedLaunchAction(0, themeMode, isRefreshing, isDarkTheme),
                onRepostClick = onRepostClick,
                validationTrigger = validationTrigger,
                isReply = true,
            )
            // Ends here so that the non-parent ThreadedReply below is not emitted as well.
            return
        }

        val expanded = getExpandedIds(expandedIds)
        val onToggleExpanded = remember(expandedIds) {
            { id: String -> expandedIds.value = expandedIds.value + id }
        }
        ThreadedReply(
            reply = post,
            labels = colors,
            expandedIds = expanded,
            onToggleExpanded = onToggleExpanded,
            onItemLiked = onItemLiked,
            onReplyClick = onReplyClick,
            onScopedAction = ScopedLaunchAction(1, themeMode, isRefreshing, isDarkTheme),
            onRepostClick = onRepostClick,
            validationTrigger = validationTrigger,
        )
    }

    companion object {
        const val VARIANT_PARENT = 0
    }
}
