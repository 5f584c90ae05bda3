/*
 * Wraps a call to loadTimeout as a plain () -> Unit for UI callbacks. Each invocation launches a
 * separate coroutine with the same timestamp and MutableState objects, and earlier launches are
 * not cancelled.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * No-argument callback that starts loadTimeout in the scope, with the timestamp and states captured
 * at construction.
 */
class StoryPreviewResetAction(
    val scope: CoroutineScope,
    val navigator: AppSettings,
    val pendingState: MutableState<Boolean>,
    val timestamp: Long,
    val titleState: MutableState<FeedItem?>,
    val bodyState: MutableState<String?>,
    val imageState: MutableState<List<FeedItem>>,
    val sizeState: MutableState<Long>,
    val colorState: MutableState<Long>,
    val visibleState: MutableState<List<FeedItem>>
) : () -> Unit {
    override fun invoke() {
        // Returns at once; loadTimeout's results reach the UI only through the shared states, and
        // its coroutine is cancelled along with the scope.
        scope.launch { loadTimeout(navigator, pendingState, timestamp, titleState, bodyState, imageState, sizeState, colorState, visibleState) }
    }

}
