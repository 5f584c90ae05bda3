package app.bookmarks

import api.ApiClient
import app.feed.FeedItem

/** Demande la suppression du post côté serveur. */
suspend fun deleteBookmark(bookmark: FeedItem) {
    // Server side only. No local list is updated here.
    ApiClient.deleteItem(bookmark.id)
}
