/*
 * Mode 0 writes 3 if enabled, else 2, into sizeState; any other mode casts v to an Offset and, if
 * enabled, passes x divided by sizeState to seekToFraction.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset

class GestureSizeHandler(
    private val enabled: Boolean,
    private val sizeState: MutableIntState,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (mode) {
            0 -> {
                sizeState.intValue = if (enabled) 3 else 2
            }
            else -> {
                val offset = v as Offset
                // For example, x of 150 with a stored value of 300 seeks to 0.5.
                if (enabled) VoicePlayer.seekToFraction(offset.x / sizeState.intValue)
            }
        }
    }
}
