/*
 * A no-argument callback that launches one feed-item operation in the given coroutine scope,
 * chosen by a kind code fixed at construction. The secondary constructor takes the same values
 * with item and scope swapped.
 */
package app.assistant

import app.bookmarks.deleteBookmark
import app.feed.FeedItem
import app.profile.edit.loadCurrentUser
import app.post.ui.fetchRepliesRequest
import app.post.ui.PostDelayCoroutine
import app.post.ui.PostFetcher
import app.post.ui.PostSendCoroutine
import app.search.loadItem
import app.search.toggleFavorite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchActionLambda(
    private val scope: CoroutineScope,
    private val item: FeedItem,
    private val kind: Int
) : () -> Unit {
    constructor(item: FeedItem, scope: CoroutineScope, kind: Int) : this(scope, item, kind)

    override fun invoke() {
        // Kind 0 launches a record fetch whose result and failure are both discarded. Any value
        // above 7 or below 0 falls through to loading the current user.
        when (kind) {
            0 -> scope.launch { FetchRecordCoroutine(item).run() }
            1 -> scope.launch { deleteBookmark(item) }
            2 -> {
                // The flag flips before the launch, so the change shows at once. A second tap
                // before the coroutine runs flips it back and launches another call with the
                // opposite value.
                val next = !item.isFavorite
                item.isFavorite = next
                scope.launch { toggleFavorite(item, next) }
            }
            3 -> scope.launch { loadItem(item) }
            4 -> scope.launch { PostFetcher(item)() }
            5 -> {
                val next = !item.isFavorite
                item.isFavorite = next
                scope.launch { PostSendCoroutine(item, next) }
            }
            6 -> scope.launch { PostDelayCoroutine(item) }
            7 -> scope.launch { fetchRepliesRequest(item) }
            else -> scope.launch { loadCurrentUser(item) }
        }
    }
}
