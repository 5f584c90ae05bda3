package app.bookmarks

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope

/**
 * Inverse l'état like puis appelle [launchBookmarkLoad].
 */
suspend fun toggleBookmark(
    bookmark: FeedItem,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pages: MutableState<List<Any?>>,
    hasMore: MutableState<Boolean>,
    bookmarkToToggle: MutableState<Int>
) {
    // Sends the inverse of the current isBookmarked. The reload starts only after setLike returns,
    // and never starts if setLike throws.
    ApiClient.setLike(
        bookmark.id,
        !bookmark.isBookmarked
    )
    launchBookmarkLoad(
        scope,
        loading,
        error,
        pages,
        hasMore,
        bookmarkToToggle
    )
}
