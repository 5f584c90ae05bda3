/*
 * Watches a lazy list's first visible item index and hands each value to a VisibleIndexCollector
 * built from the screen's shared states, cache and scope.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

class SnapshotCollectorCoroutine(
    private val listStateHolder: MutableState<Boolean>,
    private val listState: androidx.compose.foundation.lazy.LazyListState,
    private val searchQuery: MutableState<String>,
    private val inProgress: MutableState<Boolean>,
    private val intervalMs: Long,
    private val timeoutMs: Long,
    private val pendingResults: MutableState<Any?>,
    private val isPlaying: MutableState<Boolean>,
    private val progressIndex: MutableIntState,
    private val scrollTarget: MutableState<Int?>,
    private val elapsedMs: MutableLongState,
    private val lastTickMs: MutableLongState,
    private val errorMessage: MutableState<String?>,
    private val retryCount: MutableState<Int>,
    private val cache: java.util.concurrent.ConcurrentHashMap<String, MessageInfo>,
    private val listOpen: MutableState<Boolean>,
    private val pageIndex: MutableIntState,
    private val scope: kotlinx.coroutines.CoroutineScope,
) {
    suspend operator fun invoke() {
        // The flag is read only once, at start. If readFlag reports false, nothing is collected,
        // and later changes to the holder do not restart this coroutine.
        if (!readFlag(listStateHolder)) return
        // snapshotFlow emits the current index and then only changed values, and it never
        // completes, so this call suspends until cancelled. The arguments below are positional, so
        // their order must match VisibleIndexCollector's parameters, which differs from this
        // constructor's order.
        snapshotFlow { listState.firstVisibleItemIndex }.collect(
            VisibleIndexCollector(
                searchQuery,
                inProgress,
                intervalMs,
                timeoutMs,
                pendingResults,
                isPlaying,
                progressIndex,
                scrollTarget,
                elapsedMs,
                lastTickMs,
                errorMessage,
                retryCount,
                cache,
                listStateHolder,
                listOpen,
                listState,
                pageIndex,
                scope,
            ),
        )
    }
}
