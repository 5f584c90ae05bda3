/*
 * Callback that either claims the shared state for its value and shows it, or releases and hides
 * it, depending on mode.
 */
package ui.components

import androidx.compose.runtime.MutableState

class StateActionLambda(private val value: Any, private val visibleState: MutableState<Boolean>, private val mode: Int) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        when (mode) {
            // Mode 0 shows; any other mode hides.
            0 -> {
                SharedStateHolder.state.value = value
                visibleState.value = true
            }

            else -> {
                // Clears only if this value still holds the shared state, keeping another's
                // selection.
                if (SharedStateHolder.state.value == value) {
                    SharedStateHolder.state.value = null
                }
                visibleState.value = false
            }
        }
    }
}
