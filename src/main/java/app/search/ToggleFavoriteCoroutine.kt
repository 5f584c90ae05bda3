/*
 * Sends the given like state for the item's id to ApiClient.
 */
package app.search

import api.ApiClient
import app.feed.FeedItem

suspend fun toggleFavorite(item: FeedItem, isFavorite: Boolean) {
    ApiClient.setLike(item.id, isFavorite)
}
