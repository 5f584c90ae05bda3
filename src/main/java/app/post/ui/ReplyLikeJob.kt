/*
 * Likes the reply held in the state. On success it marks the reply liked and increments its count.
 * A response with no "error" key counts as success.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem

internal suspend fun ReplyLikeJob(
    replyState: MutableState<FeedItem?>,
) {
    val replyToLike = replyState.value ?: return
    val likeResult = ApiClient.likeItem(replyToLike.id)
    if (!likeResult.optBoolean("error", false)) {
        // The same object is changed in place, then cleared from the state and set again so that
        // readers of the state see the update.
        replyToLike.liked = true
        replyToLike.likeCount++
        replyState.value = null
        replyState.value = replyToLike
    }
}
