/*
 * Sends a like toggle for a comment and reconciles local state with the reply: on a thrown call or
 * an error response, the liked flag and count go back to their earlier values in both the states
 * and the FeedItem.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import org.json.JSONObject
import api.ApiClient

suspend fun likeCommentRequest(
    liked: Boolean,
    defaultCount: Int,
    comment: FeedItem,
    likedState: MutableState<Boolean>,
    countState: MutableState<Int>
) {
    val result = runCatching {
        // The inverse of liked is sent, so liked is the state from before the toggle.
        ApiClient.setLike(comment.id, !liked)
    }
    val payload = result.getOrNull() as? JSONObject
    // A payload with no "error" key counts as failed, because the optBoolean default here is true.
    if (payload == null || payload.optBoolean("error", true)) {
        likedState.value = liked
        countState.value = defaultCount
        comment.likedByMe = liked
        comment.likeCount = defaultCount
    } else if (payload.has("likesCount")) {
        // A non-numeric likesCount keeps the current count.
        countState.value = payload.optInt("likesCount", countState.value)
        comment.likeCount = countState.value
    }
}
