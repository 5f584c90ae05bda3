/*
 * Flips the reply's isLikePending flag at once, then adds or removes a server favorite to match
 * it. If the request fails, the flag is flipped back.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem

internal suspend fun ReplyToggleJob(
    replyState: MutableState<FeedItem?>,
) {
    val replyToToggle = replyState.value ?: return
    val nextLiked = replyToToggle.isLikePending.not()
    replyToToggle.isLikePending = nextLiked
    replyState.value = null
    replyState.value = replyToToggle

    val result = if (nextLiked) {
        ApiClient.addFavorite(replyToToggle.id)
    } else {
        ApiClient.removeFavorite(replyToToggle.id)
    }
    // Undo the optimistic change when the request failed.
    val errored = result.optBoolean("error", true)
    // Because the "error" key defaults to true here, a response without that key counts as a
    // failure and triggers the rollback.
    if (errored) {
        replyToToggle.isLikePending = nextLiked.not()
        replyState.value = null
        replyState.value = replyToToggle
    }
}
