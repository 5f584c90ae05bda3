package app.bookmarks

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/**
 * The like of a saved post's card: [toggleBookmark] above in this scope, on the bookmarks screen's
 * states ([selectedId] is its reload counter, [expanded] its refreshing flag, [visible] its rows).
 */
@Suppress("UNCHECKED_CAST")
fun CoroutineScope.loadBookmarkStatuses(
    bookmark: FeedItem,
    selectedId: MutableState<*>,
    expanded: MutableState<*>,
    loading: MutableState<*>,
    failed: MutableState<*>,
    visible: MutableState<*>,
) {
    launch {
        toggleBookmark(
            bookmark,
            this@loadBookmarkStatuses,
            loading as MutableState<Boolean>,
            failed as MutableState<String?>,
            visible as MutableState<List<Any?>>,
            expanded as MutableState<Boolean>,
            selectedId as MutableState<Int>
        )
    }
}

/**
 * Saves or unsaves [bookmark] from its card (favorites.add / favorites.remove); a post no longer
 * saved leaves the rows in [visible]. [loading] is not touched: the list stays while it runs.
 */
fun CoroutineScope.toggleBookmark(bookmark: FeedItem, loading: MutableState<*>, visible: MutableState<*>) {
    launch {
        ApiClient.toggleFavorite(bookmark)
        @Suppress("UNCHECKED_CAST")
        val rows = visible as MutableState<List<Any?>>
        if (!bookmark.isFavorite) rows.value = rows.value.filter { (it as? FeedItem)?.id != bookmark.id }
    }
}

/** The card this list uses has no expand control and never calls this. */
fun CoroutineScope.toggleExpanded(bookmark: FeedItem) {
}
