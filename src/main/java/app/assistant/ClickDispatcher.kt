/*
 * Turns a click of a given kind into one id passed to onEvent. Author kinds send authorId, kind 12
 * sends the linked or own id, and any other kind sends the item's id.
 */
package app.assistant

import app.feed.FeedItem

class ClickDispatcher(
    private val onEvent: (Long) -> Unit,
    private val item: FeedItem,
    private val kind: Int
) : () -> Unit {
    constructor(item: FeedItem, onEvent: (Long) -> Unit, kind: Int) : this(onEvent, item, kind)

    override fun invoke() {
        when (kind) {
            1, 5, 9, 13, 17, 21, 25, 28 -> onEvent(item.authorId)
            12 -> {
                // Prefer the linked item's id when present, else the item's own id
                val id = when {
                    item.repostId == 0L -> item.id
                    item.repostId > 0 -> item.repostId
                    item.id > 0 -> item.id
                    else -> 0L
                }
                // A repostId of 0 falls back to item.id. A negative repostId with a non-positive
                // id gives 0, so no event fires. For example, repostId 0 and id 7 sends 7.
                if (id > 0) onEvent(id)
            }
            else -> onEvent(item.id)
        }
    }
}
