/*
 * Clears the like on navId, then fetches the comments for resolvedId and merges them into the
 * current items.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem

/** Coroutine body launched by LaunchOnValueChangeLambda in mode 0 */
internal suspend fun replaceItemsCoroutine(itemsState: MutableState<List<FeedItem>>, navId: Long, resolvedId: Long) {
    ApiClient.setLike(navId, null)
    // current is read before getItemComments runs, so any write to itemsState between the two
    // steps is replaced by the merged result.
    val current = itemsState.value
    val comments = ApiClient.getItemComments(resolvedId)
    itemsState.value = mergeReplies(current, comments)
}
