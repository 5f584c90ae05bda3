/*
 * Sends an unrepost request for an item and updates local state from the result. On success, the
 * item and the count state take the server's count. On failure, an error flag is set.
 */
package ui.components

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.model.Post as FeedItem
import org.json.JSONObject

internal suspend fun UnrepostJob(item: FeedItem, errorState: MutableState<Boolean>, rePostsCountState: MutableState<Int>) {
    // The cast is inside the try, so a non-JSONObject result is treated like a thrown exception
    // and gives null.
    val response = try {
        ApiClient.callApi(
            "https://social.example/api/v2/method/items.unrepost",
            mapOf("itemId" to item.id.toString())
        ) as JSONObject
    } catch (e: Throwable) { null }
    if (response != null && !response.optBoolean("error", false)) {
        item.isReposted = false
        // If the response has no "rePostsCount", the current state value is kept; for example, 4
        // stays 4.
        item.rePostsCount = response.optInt("rePostsCount", rePostsCountState.value)
        rePostsCountState.value = item.rePostsCount
    } else {
        // Failed request: flag the error and restore the repost count
        errorState.value = true
        rePostsCountState.value = rePostsCountState.value + 1
    }
}
