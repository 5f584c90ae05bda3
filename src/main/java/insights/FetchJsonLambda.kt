/*
 * Sends the like state for a feed item through ApiClient when invoked, and runCatching swallows
 * any thrown failure.
 */
package insights

import api.ApiClient
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope

class FetchJsonLambda(
    private val item: FeedItem,
    private val liked: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        runCatching { ApiClient.setLike(item.id, liked) }
    }

}
