/*
 * Removes the favorite for commentId when hardDelete is true and adds it otherwise. On a thrown
 * call, a non-JSON result or an error response, comment.liked and the map entry for commentId are
 * set to hardDelete, and a message is shown. Success changes nothing locally.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.i18n.AppSettings
import api.ApiClient
import org.json.JSONObject
import ui.components.showMessage

private suspend fun voteCommentRequest(
    comment: FeedItem,
    hardDelete: Boolean,
    commentId: Long,
    countsState: MutableState<Map<Long, Boolean>>,
    repository: AppSettings
) {
    val result = runCatching {
        if (hardDelete) {
            ApiClient.removeFavorite(commentId)
        } else {
            ApiClient.addFavorite(commentId)
        }
    }
    val payload = result.getOrNull() as? JSONObject
    if (payload == null || payload.optBoolean("error", true)) {
        comment.liked = hardDelete
        // A new map is assigned in place of the old one, so readers of the state see the change.
        countsState.value = countsState.value + (commentId to hardDelete)
        val message = payload?.optString("error_description").orEmpty()
        // Shows the server's error_description, or genericError from the settings when that text
        // is missing or blank.
        showMessage(if (message.isBlank()) repository.genericError else message)
    }
}
