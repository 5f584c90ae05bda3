package ui.components

import app.feed.FeedItem

/** کال‌بک بی‌اثر با یک آرگومان FeedItem. */
object NoOpItemAction : (FeedItem) -> Unit {
    /**
     * Ignores the item, so passing this as a callback has no effect.
     */
    override fun invoke(items: FeedItem) {
    }
}
