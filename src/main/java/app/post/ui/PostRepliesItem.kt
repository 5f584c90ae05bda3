/*
 * Renders the sort bar above a post's replies from the current replySortMode value. Tapping the
 * bar runs StateActionAction with id 0, which sets scrollFraction to true; picking a mode calls
 * onSort with this item's post.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.feed.FeedItem

/**
 * Sort bar item in the replies branch of the LazyColumn.
 *
 * `hasMultipleReplies` is true when there are at least two replies.
 */
internal class PostRepliesItem(
    private val replies: List<FeedItem>,
    private val replySortMode: MutableState<ListItemData?>,
    private val scrollFraction: MutableState<Boolean>,
    private val onSort: (FeedItem, ListItemData) -> Unit,
    private val post: FeedItem,
) {

    @Composable
    fun LazyItemScope.render() {
        val sort = replySortMode.value
        // For example, 0 or 1 replies give false, and 2 give true.
        val hasMultipleReplies = replies.size > 1
        // The cast lets the Boolean state fit StateActionAction's parameter; with no key, the
        // action keeps the state captured on first composition.
        @Suppress("UNCHECKED_CAST")
        val onSortExpand = remember { StateActionAction(0, scrollFraction as MutableState<Any?>) }
        ReplySortBar(
            sortMode = sort,
            hasMultipleReplies = hasMultipleReplies,
            onSortTapped = onSortExpand,
            onSort = { mode -> onSort(post, mode) },
        )
    }
}
