package app.profile.edit

import api.OfflineCache
import app.model.Post
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that collects [OfflineCache.evictedIdsReadOnly] and drops from [targetState]
 * every post whose id is in the emitted set.
 */
class StateCollector(
    private val targetState: androidx.compose.runtime.MutableState<List<Post>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for as long as the flow emits, ending only when the calling coroutine is
        // cancelled.
        OfflineCache.evictedIdsReadOnly.collect { set ->
            // An empty set skips the rebuild, so the state keeps its current list instance.
            if (set.isNotEmpty()) targetState.value = targetState.value.filter { it.id !in set }
        }
    }
}
