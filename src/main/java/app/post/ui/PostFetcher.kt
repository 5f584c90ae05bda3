package app.post.ui

import api.ApiClient
import app.feed.FeedItem

/**
 * Returns Unit whether getPost succeeds or throws, so callers get no result.
 */
internal class PostFetcher(private val request: FeedItem) { suspend operator fun invoke() {
        // The response is not used and any failure is ignored.
        runCatching { ApiClient.getPost(request.id) }
}
}
