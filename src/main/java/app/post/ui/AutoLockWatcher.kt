/*
 * Returns at once unless the stored lock duration is positive. Otherwise it follows the list's
 * first visible index, sets the visibility flag when that index passes 2, and raises the pending
 * flag.
 */
package app.post.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.autoLockWatcher(
    lockDurationState: MutableState<Long>,
    listState: LazyListState,
    visibleState: MutableState<Boolean>,
    lockDurationMs: Long,
    pendingState: MutableState<Boolean>
) {
    if (lockDurationState.value <= 0L) {
        return
    }

    // snapshotFlow emits each time the index changes, so collect keeps suspending until the
    // coroutine is cancelled. For example, index 3 gives true and index 2 gives false.
    snapshotFlow { listState.firstVisibleItemIndex }
        .collect { firstIndex ->
            visibleState.value = firstIndex > 2

            if (!pendingState.value) {
                pendingState.value = true
            }
        }
}
