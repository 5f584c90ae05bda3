/*
 * Packages a coroutine scope, a reply state and an action code as a no-argument function, so it
 * can be passed where a click callback is expected. Each call launches a new coroutine.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScopeActionLauncher(
    private val coroutineScope: CoroutineScope,
    private val stateHolder: MutableState<FeedItem?>,
    private val actionKind: Int,
) : () -> Unit {
    override fun invoke() {
        // Code 0 runs likeToggler, code 1 runs ReplyLikeJob, and any other value runs
        // ReplyToggleJob. Repeated calls can launch overlapping jobs.
        when (actionKind) {
            0 -> {
                coroutineScope.launch {
                    likeToggler(stateHolder)
                }
            }
            1 -> {
                coroutineScope.launch {
                    ReplyLikeJob(stateHolder)
                }
            }
            else -> {
                coroutineScope.launch {
                    ReplyToggleJob(stateHolder)
                }
            }
        }
    }
}
