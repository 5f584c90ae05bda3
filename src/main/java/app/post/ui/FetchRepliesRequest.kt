/*
 * Requests the replies for a comment's id, then discards both the result and any thrown exception.
 */
package app.post.ui

import app.feed.FeedItem
import api.ApiClient

internal suspend fun fetchRepliesRequest(comment: FeedItem) {
    runCatching {
        ApiClient.getReplies(comment.id)
    }
}
