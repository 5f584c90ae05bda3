package app.search

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StateCollectorCoroutine(val state: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps running while ExploreEvents.updates emits, handing each value to StateUpdater.
        ExploreEvents.updates.collect(StateUpdater(0, state))
    }
}
