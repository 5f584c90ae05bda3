/*
 * Suspends while detecting taps, handing each tap to a GestureSizeHandler built from reverse and
 * pressedOffset.
 */
package app.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.tapGestureSuspend(reverse: Boolean, pressedOffset: MutableIntState) {
    detectTapGestures(onTap = GestureSizeHandler(reverse, pressedOffset, 2))
}
