package app.navigation

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object NavFlows {

    /** Navigation events, with room for 16 extra buffered events. */
    val navEventChannel = MutableSharedFlow<Any?>(
        extraBufferCapacity = 16,
    )

    /** Read-only view of [navEventChannel]. */
    val navEventFlow = navEventChannel.asSharedFlow()

    /** Navigation state, initially null. */
    val pendingStateFlow = MutableStateFlow<Any?>(null)

    /** Same flow as [pendingStateFlow]. */
    val pendingFlow = pendingStateFlow

    /** Keeps [destination] until the shell opens it; a newer one replaces an unopened older one. */
    fun offerPending(destination: Any) {
        pendingStateFlow.value = destination
    }
}
