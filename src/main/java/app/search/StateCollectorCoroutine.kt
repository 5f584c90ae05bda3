package app.search

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StateCollectorCoroutine(val state: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps running while ExploreSearch.queries emits, handing each query to StateCollector.
        ExploreSearch.queries.collect(StateCollector(0, state))
    }
}
