/*
 * Counts taps on a pointer input area, adding one to the given counter per tap only while enabled
 * is true.
 */
package app.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.collectTaps(enabled: Boolean, tapCount: MutableIntState) {
    detectTapGestures(onTap = { if (enabled) tapCount.intValue++ })
}
