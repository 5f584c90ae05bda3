/*
 * Runs one of four state updates on three shared MutableState holders, chosen by kind when the
 * object is invoked as a no-argument function. Each branch treats the holders as different types,
 * so each kind must be paired with states holding matching contents.
 */
package app.assistant

import androidx.compose.runtime.MutableState
import app.media.editor.Snapshot
import org.json.JSONObject

internal class AssistantActions(
    private val queue: MutableState<Any?>,
    private val visible: MutableState<Any?>,
    private val contextState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (this.kind) {
            0 -> {
                queue.value = false
                visible.value = emptyList<Any>()
                contextState.value = JSONObject()
            }
            1 -> {
                // Restore the most recent snapshot and pop it from the stack
                val last = (queue.value as List<*>).lastOrNull() as Snapshot?
                if (last != null) {
                    visible.value = last.strokes
                    contextState.value = last.texts
                    queue.value = (queue.value as List<*>).dropLast(1)
                }
            }
            // Kind 2 flips visible and clears contextState only when the toggle has just turned it
            // off.
            2 -> {
                queue.value = false
                visible.value = !(visible.value as Boolean)
                if (!(visible.value as Boolean)) {
                    contextState.value = ""
                }
            }
            else -> {
                // This null check must run before queue is cleared, so visible is emptied only
                // when queue held a value.
                if (queue.value != null) {
                    visible.value = ""
                }
                queue.value = null
                contextState.value = null
            }
        }
    }
}
