/*
 * Zero-argument callback that passes a comment's userId to the stored callback when kind is 0 or
 * 5, and its id for any other kind.
 */
package app.post.ui

import app.feed.FeedItem

private class VoteAction(
    private val callback: (Long) -> Unit,
    private val comment: FeedItem,
    private val kind: Int
) : () -> Unit {

    /**
     * This constructor uses kind 7, which selects comment.id.
     */
    constructor(comment: FeedItem, callback: (Long) -> Unit) : this(callback, comment, 7)

    override fun invoke() {
        val id = when (kind) {
            0, 5 -> comment.userId
            else -> comment.id
        }
        callback(id)
    }
}
