/*
 * Suspends in a pointer-input block until the tracked pointer lifts, returning that change, or
 * null if the gesture is cancelled.
 */
package app.chat

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun AwaitPointerEventScope.AwaitTapUpHandler(): PointerInputChange? {
    return waitForUpOrCancellation()
}
