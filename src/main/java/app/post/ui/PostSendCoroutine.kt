/*
 * Sends the item's id and like flag through ApiClient.setLike.
 */
package app.post.ui

import api.ApiClient
import app.feed.FeedItem

suspend fun PostSendCoroutine(
    request: FeedItem,
    isEnabled: Boolean
) {
    ApiClient.setLike(request.id, isEnabled)
}
