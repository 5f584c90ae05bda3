/*
 * Wraps a click as a no-argument function that starts the poll-vote coroutine in the given scope
 * and returns without waiting for it.
 */
package ui.components

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class UnrepostLauncher(private val scope: CoroutineScope, private val itemId: Long, private val source: PollChoice, private val item: FeedItem, private val onDone: (Any?) -> Unit, private val countState: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // The launched coroutine's own scope is passed to the object returned by
        // `PollVoteCoroutine`.
        scope.launch { PollVoteCoroutine(itemId, source, item, onDone, countState)(this) }
    }
}
