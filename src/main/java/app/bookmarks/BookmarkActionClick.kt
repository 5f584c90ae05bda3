/*
 * Handles a click on a saved post's action as a no-argument callback: kind 0 launches removal of
 * the post from the list, and any other kind flips the like on screen at once, then sends the
 * request from a coroutine.
 */
package app.bookmarks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.post.ui.likeCommentRequest
import app.feed.FeedItem

/**
 * [kind] 0 : retire le bookmark ; sinon inverse l'état et met à jour le compteur localement,
 * puis lance [likeCommentRequest].
 */
class BookmarkActionClick(
    private val kind: Int,
    private val bookmark: FeedItem,
    private val scope: CoroutineScope,
    private val state: MutableState<Any?>,
    private val count: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> scope.launch {
                removeBookmark(bookmark, state as MutableState<List<FeedItem>>, count)
            }

            else -> {
                // For any kind other than 0, state must hold a Boolean.
                val previous = state.value as Boolean
                val previousCount = count.value
                state.value = !previous
                // Unliking never takes the count below zero: liked with count 0 stays 0, and not
                // liked with count 3 becomes 4.
                count.value = if (previous) (previousCount - 1).coerceAtLeast(0) else previousCount + 1
                bookmark.likedByMe = !previous
                bookmark.likeCount = count.value
                // The request receives the values from before the click along with the already
                // updated states.
                @Suppress("UNCHECKED_CAST")
                scope.launch { likeCommentRequest(previous, previousCount, bookmark, state as MutableState<Boolean>, count) }
            }
        }
    }
}
