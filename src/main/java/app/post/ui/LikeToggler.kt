/*
 * Flips a post's like at once, then confirms it with the server and undoes it on failure.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import org.json.JSONObject
import kotlin.math.max

internal suspend fun likeToggler(item: MutableState<FeedItem?>) {
    val current = item.value ?: return
    val was = current.isLiked()
    val n = current.likeCount
    current.liked = !was
    current.likeCount = if (was) max(0, n - 1) else n + 1
    // Nulling first forces a state change, since the same mutated object is assigned again.
    item.value = null
    item.value = current
    fun rollBack() {
        current.liked = was
        current.likeCount = n
        item.value = null
        item.value = current
    }
    // A thrown call rolls back and rethrows; a reply without the error key also rolls back, as
    // optBoolean defaults to true.
    val res: JSONObject = try {
        api.ApiClient.setLike(current.id, !was)
    } catch (e: Exception) {
        rollBack()
        throw e
    }
    // Roll back the optimistic update when the server reports an error.
    if (res.optBoolean("error", true)) rollBack()
}
