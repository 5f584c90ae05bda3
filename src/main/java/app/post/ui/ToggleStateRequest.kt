/*
 * Removes the comment from favorites when liked is true and adds it otherwise; on a thrown call, a
 * non-JSON result or an error response, likedState and isFavorite are set back to liked.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import api.ApiClient
import org.json.JSONObject

internal suspend fun toggleStateRequest(
    liked: Boolean,
    comment: FeedItem,
    likedState: MutableState<Boolean>
) {
    val result = runCatching {
        if (liked) {
            ApiClient.removeFavorite(comment.id)
        } else {
            ApiClient.addFavorite(comment.id)
        }
    }
    val payload = result.getOrNull() as? JSONObject
    // A missing "error" key also counts as failure, and success leaves local state as it is.
    if (payload == null || payload.optBoolean("error", true)) {
        likedState.value = liked
        comment.isFavorite = liked
    }
}
