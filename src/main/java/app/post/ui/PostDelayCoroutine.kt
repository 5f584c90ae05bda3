/*
 * Passes the item's id to ApiClient.deleteItem, suspending until it returns.
 */
package app.post.ui

import api.ApiClient
import app.feed.FeedItem

suspend fun PostDelayCoroutine(request: FeedItem) {
    ApiClient.deleteItem(request.id)
}
