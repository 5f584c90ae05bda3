/*
 * Click handler that either clears an active state or runs action, depending on kind. Kinds 0 and
 * 1 read activeState as a Boolean. When it is true, kind 0 resets it and clears taskState, and
 * kind 1 cancels the Future in taskState with interruption and then resets it. When it is false,
 * both kinds run action.
 */
package app.media.editor

import androidx.compose.runtime.MutableState
import java.util.concurrent.Future

internal class ToggleClickAction(
    private val action: () -> Unit,
    private val activeState: MutableState<Any?>,
    private val taskState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
            if (activeState.value as Boolean) {
                activeState.value = false
                taskState.value = null
            } else {
                action()
                }
            }
            1 -> {
            if (activeState.value as Boolean) {
                // runCatching discards any exception thrown by cancel, so activeState is still
                // reset.
                runCatching {
                    (taskState.value as Future<*>?)?.cancel(true)
                }
                activeState.value = false
            } else {
                action()
                }
            }
            else -> {
            // Any other kind treats activeState as a nullable String and clears it only when it is
            // non-null and taskState holds blank text.
            if (activeState.value as String? != null && (taskState.value as String).isBlank()) {
                activeState.value = null
            } else {
                action()
                }
            }
        }
    }
}
