package app.search

import api.ApiService
import feed.FeedItem

/**
 * Requests the item by id only; nothing is returned.
 */
suspend fun loadItem(item: FeedItem) {
    ApiService.getItem(item.id)
}
