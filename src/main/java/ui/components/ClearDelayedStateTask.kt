package ui.components

import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Clears the shared notice 2.2 seconds after [visibilityState] holds a value.
 */
internal class ClearDelayedStateTask(
    private val visibilityState: State<Pair<*, *>?>,
) {
        suspend operator fun invoke() {
            if (visibilityState.value != null) {
                // If the coroutine is cancelled during this wait, the notice is left as it is.
                delay(2200L)
                noticeState.value = null
            }
        }
    }
