/*
 * Requests the item by its id from ApiClient and discards the result.
 */
package app.search

import api.ApiClient
import app.feed.FeedItem

suspend fun loadItem(item: FeedItem) {
    ApiClient.getItem(item.id)
}
