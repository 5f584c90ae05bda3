/*
 * Wraps a callback as a no-argument function whose kind decides how it uses the shared clicked
 * state: kinds 0, 1 and 3 always run and set it true, 2 and 4 run only while it is false, and
 * other kinds clear a non-null value instead of running.
 */
package ui.components

import androidx.compose.runtime.MutableState
import app.media.editor.colorPalette

// Runs [action] depending on [clicked], the way selected by [kind].
class GuardedClickAction(
    private val action: () -> Unit,
    private val clicked: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        handle()
    }

    fun handle() {
        when (kind) {
            0, 1 -> {
                action()
                clicked.value = true
            }
            2 -> {
                // The cast throws if clicked holds null or a non-Boolean, so kinds 2 and 4 need it
                // set to a Boolean first.
                if (!(clicked.value as Boolean)) {
                    action()
                }
            }
            3 -> {
                clicked.value = true
                action()
            }
            4 -> {
                colorPalette
                if (!(clicked.value as Boolean)) {
                    action()
                }
            }
            else -> {
                if (clicked.value != null) {
                    clicked.value = null
                } else {
                    action()
                }
            }
        }
    }
}
