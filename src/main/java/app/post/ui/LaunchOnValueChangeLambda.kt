/*
 * Turns a Long into a coroutine launched on the captured scope, and both branches write their
 * result into itemsState.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.feed.FeedItem

/** Launches the loading coroutine for the given id; [mode] selects which one */
internal class LaunchOnValueChangeLambda(
    private val mode: Int,
    private val delayMillis: Long,
    private val itemsState: MutableState<List<FeedItem>>,
    private val scope: CoroutineScope
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Mode 0 runs replaceItemsCoroutine with value as navId and delayMillis as the id whose
        // comments are fetched. Any other mode runs PostRepliesLoader. Earlier launches are not
        // cancelled.
        when (mode) {
            0 -> scope.launch { replaceItemsCoroutine(itemsState, value, delayMillis) }
            else -> scope.launch { PostRepliesLoader(value, delayMillis, itemsState) }
        }
    }
}
