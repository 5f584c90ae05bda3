package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.i18n.AppSettings
import api.ApiClient
import org.json.JSONObject
import ui.components.showMessage

internal suspend fun likeCountRequest(
    comment: FeedItem,
    oldLiked: Boolean?,
    oldCount: Int,
    commentId: Long,
    newCount: Int,
    newLiked: Boolean,
    likesState: MutableState<Map<Long, Boolean?>>,
    countsState: MutableState<Map<Long, Int>>,
    repository: AppSettings
) {
    val result = runCatching {
        // newLiked is sent unchanged as setLike's second argument.
        ApiClient.setLike(commentId, newLiked)
    }
    val payload = result.getOrNull() as? JSONObject
    // On failure, model and maps take oldLiked and oldCount; the maps are replaced, not mutated, so
    // state readers see the change.
    if (payload == null || payload.optBoolean("error", true)) {
        comment.likedByMe = oldLiked
        comment.likeCount = oldCount
        likesState.value = likesState.value + (commentId to oldLiked)
        countsState.value = countsState.value + (commentId to oldCount)
        val message = payload?.optString("error_description").orEmpty()
        showMessage(if (message.isBlank()) repository.genericError else message)
    } else if (payload.has("likesCount")) {
        // A success without likesCount leaves counts untouched.
        val updated = payload.optInt("likesCount", newCount)
        comment.likeCount = updated
        countsState.value = countsState.value + (commentId to updated)
    }
}
