package app.profile.edit

import api.OfflineCache
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that collects [OfflineCache.feedCacheFlowReadOnly] with a
 * collector bound to [targetState].
 */
class StateCollector(
    private val targetState: androidx.compose.runtime.MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for as long as the flow emits, ending only when the calling coroutine is
        // cancelled.
        OfflineCache.feedCacheFlowReadOnly.collect(
            app.search.StateCollector(1, targetState)
        )
    }
}
