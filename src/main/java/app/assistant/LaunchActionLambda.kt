package app.assistant

import app.bookmarks.BookmarkDeleteCoroutine
import app.feed.FeedItem
import app.profile.edit.LoadCurrentUser
import app.post.ui.FetchRepliesRequest
import app.post.ui.PostDelayCoroutine
import app.post.ui.PostFetcher
import app.post.ui.PostSendCoroutine
import app.search.LoadItemCoroutine
import app.search.ToggleFavoriteCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchActionLambda(
    private val scope: CoroutineScope,
    private val item: FeedItem,
    private val kind: Int
) : () -> Unit {
    /**
     * Same as the primary constructor but takes item before scope.
     */
    constructor(item: FeedItem, scope: CoroutineScope, kind: Int) : this(scope, item, kind)

    override fun invoke() {
        // Kinds 0 to 7 pick an action; any other value runs LoadCurrentUser.
        when (kind) {
            0 -> scope.launch { FetchRecordCoroutine(item).run() }
            1 -> scope.launch { BookmarkDeleteCoroutine(item).run() }
            // The flag is flipped on the item before launching, so the coroutine receives the new
            // value.
            2 -> {
                val next = !item.isFavorite()
                item.favorite = next
                scope.launch { ToggleFavoriteCoroutine(item, next).run() }
            }
            3 -> scope.launch { LoadItemCoroutine(item).run() }
            4 -> scope.launch { PostFetcher(item).run() }
            // Same flip-then-launch order as kind 2, but sent through PostSendCoroutine.
            5 -> {
                val next = !item.isFavorite()
                item.favorite = next
                scope.launch { PostSendCoroutine(item, next).run() }
            }
            6 -> scope.launch { PostDelayCoroutine(item).run() }
            7 -> scope.launch { FetchRepliesRequest(item).run() }
            else -> scope.launch { LoadCurrentUser(item).run() }
        }
    }
}
