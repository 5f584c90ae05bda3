/*
 * Acts in mode 0 as an offset provider that reads three states, and in any other mode as a handler
 * that records a picked Uri and resets those states.
 */
package app.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset

private class EditedUriHandler(
    private val visibleState: MutableState<Any?>,
    private val widthState: MutableState<Any?>,
    private val offsetState: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Any? {
    override operator fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                // When the flag is false, both coordinates are zero.
                val x = if (visibleState.value as Boolean) (widthState.value as Number).toFloat().toInt() else 0
                // Only non-positive offsets are applied vertically.
                val y = if (visibleState.value as Boolean) (offsetState.value as Number).toFloat().let { if (it > 0.0f) 0.0f else it }.toInt() else 0
                // toInt truncates toward zero: width 40.9 gives x 40, offset 12.5 is clamped to y
                // 0, and -8.7 gives y -8.
                return IntOffset(x, y)
            }
            else -> {
                val uri = o as Uri
                // This branch overwrites all three states, whatever they held before.
                visibleState.value = uri
                widthState.value = null
                offsetState.value = true
                return Unit
            }
        }
    }
}
