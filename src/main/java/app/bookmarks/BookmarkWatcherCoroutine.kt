package app.bookmarks

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope

/**
 * Snapshot flow : détecte si la liste est arrivée en bas et transmet le résultat à
 * [BookmarkCleanupCollector] pour charger la suite.
 */
suspend fun watchBookmarkCleanup(
    scope: CoroutineScope,
    hasPendingCleanup: MutableState<Boolean>,
    listState: LazyListState,
    cleanupInFlight: MutableState<Boolean>,
    pendingCleanupItems: MutableState<List<FeedItem>>
) {
    // Checked once before collecting. When nothing is pending, no flow is started.
    if (!hasPendingCleanup.value) return
    // snapshotFlow emits only when the result changes. collect suspends until the calling
    // coroutine is cancelled. The saved posts sit in one lazy item, so the end is where the list
    // can scroll no further.
    snapshotFlow { !listState.canScrollForward }.collect(
        BookmarkCleanupCollector(
            scope,
            cleanupInFlight,
            hasPendingCleanup,
            pendingCleanupItems
        )
    )
}
