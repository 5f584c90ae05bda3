package app.search

import api.ApiService
import feed.FeedItem

/**
 * Sends the requested like state for item.id; isFavorite is forwarded unchanged.
 */
suspend fun toggleFavorite(item: FeedItem, isFavorite: Boolean) {
    ApiService.setLike(item.id, isFavorite)
}
