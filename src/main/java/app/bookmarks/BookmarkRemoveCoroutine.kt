package app.bookmarks

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem

/**
 * Retire le favori côté serveur, enlève le bookmark de la liste locale
 * puis incrémente [bookmarkToToggle].
 */
suspend fun removeBookmark(
    bookmark: FeedItem,
    bookmarks: MutableState<List<FeedItem>>,
    bookmarkToToggle: MutableState<Int>
) {
    ApiClient.removeFavorite(bookmark.id)
    // Runs only if removeFavorite did not throw. It drops every entry with this id.
    bookmarks.value = bookmarks.value.filter { it.id != bookmark.id }
    // The counter changes on each successful removal.
    bookmarkToToggle.value += 1
}
