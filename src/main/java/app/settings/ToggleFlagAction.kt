/*
 * Invoking it sets the shared flag to true when mode is 0, otherwise false.
 */
package app.settings

import androidx.compose.runtime.MutableState

private class ToggleFlagAction(
    private val mode: Int,
    private val flag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        flag.value = mode == 0
    }
}
