/*
 * Holds two click handlers as function objects that capture their scope and state.
 * ToggleStateLambda flips a Boolean state and the item's isFavorite flag at once, then launches
 * toggleStateRequest with the value from before the flip. FeedItemLaunchLambda only launches
 * feedItemRefreshRequest for its item and state holder.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleStateLambda(
    private val model: FeedItem,
    private val scope: CoroutineScope,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        val previous = expandedState.value
        val next = !previous
        // State and model change before the launch, so the UI updates at once without waiting for
        // the request.
        expandedState.value = next
        model.isFavorite = next
        scope.launch { toggleStateRequest(previous, model, expandedState) }
    }
}

internal class FeedItemLaunchLambda(
    private val scope: CoroutineScope,
    private val model: FeedItem,
    private val state: MutableState<FeedItem?>,
) : () -> Unit {

    override fun invoke() {
        scope.launch { feedItemRefreshRequest(model, state) }
    }
}
