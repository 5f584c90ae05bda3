/*
 * Captures the arguments of one of two action composables and replays them when invoked, picking
 * ComposableCallAction or StringAction by idx. The fields are typed loosely so both argument
 * shapes fit, and invoke casts them back.
 */
package ui.components

import androidx.compose.runtime.Composable
import app.feed.FeedItem

class ComposeActionLambda {
    val idx: Int
    val item: Any
    val key: Long
    val callback: Function<*>
    val icon: Int
    val labelRes: Int

    constructor(item: FeedItem, key: Long, callback: (FeedItem) -> Unit, icon: Int, labelRes: Int, idx: Int) {
        this.idx = idx
        this.item = item
        this.key = key
        this.callback = callback
        this.icon = icon
        this.labelRes = labelRes
    }

    /**
     * Always sets idx to 2, so invoke takes the StringAction branch, with description stored in
     * item and mod in callback.
     */
    constructor(icon: Int, description: String, key: Long, mod: () -> Unit, tint: Int) {
        this.idx = 2
        this.icon = icon
        this.item = description
        this.key = key
        this.callback = mod
        this.labelRes = tint
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (this.idx) {
            // The first constructor needs idx 0 or 1, because any other value reaches the String
            // cast of a FeedItem.
            0 -> ComposableCallAction(this.item as FeedItem, this.key, this.callback as (FeedItem) -> Unit)
            1 -> ComposableCallAction(this.item as FeedItem, this.key, this.callback as (FeedItem) -> Unit)
            else -> StringAction(this.icon, this.item as String, this.key, this.callback as () -> Unit)
        }
    }
}
