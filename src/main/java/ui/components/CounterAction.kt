/*
 * A callable that rewrites a shared MutableIntState by the actionType code fixed at construction:
 * some codes set a constant, others add one, and others step round a cycle.
 */
package ui.components

import androidx.compose.runtime.MutableIntState
import app.post.ui.themes

/**
 * CounterAction - Action counter
 */
class CounterAction(
    private val state: MutableIntState,
    private val actionType: Int
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> state.intValue = 1
            1 -> state.intValue = 0
            2 -> state.intValue = 2
            3 -> state.intValue = state.intValue + 1
            // Codes 4 and 5 wrap through 0, 1 and 2, so from 2 the state returns to 0.
            4 -> state.intValue = (state.intValue + 1) % 3
            5 -> state.intValue = (state.intValue + 1) % 3
            6 -> state.intValue = 1
            7 -> state.intValue = 2
            8 -> state.intValue = 1
            9 -> state.intValue = state.intValue + 1
            else -> state.intValue = (state.intValue + 1) % themes.size
        }
    }
}
