package app.post.ui

import api.ApiClient
import model.FeedItem

/**
 * Deletes the item by request.id. Any failure reaches the caller.
 */
suspend fun PostDelayCoroutine(request: FeedItem) {
    ApiClient.instance.deleteItem(request.id)
}
