package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import api.ApiClient

/**
 * Replies loader run in a coroutine.
 *
 * Calls [ApiClient.syncPost] with [baseDelayMs], then fetches the list for
 * [responseDelayMs] and merges it into the list held by [entriesState].
 */
internal class PostRepliesLoader(
    private val baseDelayMs: Long,
    private val responseDelayMs: Long,
    private val entriesState: MutableState<List<FeedItem>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The sync finishes before the list is read, so the snapshot below comes after it.
        ApiClient.syncPost(baseDelayMs, null)
        val current = entriesState.value
        val serverReplies = ApiClient.fetchReplies(responseDelayMs)
        // The merge result replaces the whole list in a single write.
        entriesState.value = mergeReplies(current, serverReplies)
    }
}
