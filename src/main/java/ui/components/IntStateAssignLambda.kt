/*
 * Assigns the stored value to the stored int state when invoked; every kind does the same
 * assignment.
 */
package ui.components

import androidx.compose.runtime.MutableIntState

public class IntStateAssignLambda(
    val value: Int,
    val state: MutableIntState,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            3 -> state.intValue = value
            4 -> state.intValue = value
            else -> state.intValue = value
        }
    }
}
