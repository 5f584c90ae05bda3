/*
 * Shows the typing state for up to five seconds after the last timestamp, then clears it.
 */
package app.chat

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class TypingIndicatorTimer(
    private val lastTimestamp: MutableLongState,
    private val isTyping: MutableState<Boolean>,
) {
    suspend fun run() {
        isTyping.value = lastTimestamp.longValue > 0L && System.currentTimeMillis() - lastTimestamp.longValue < 5000L
        if (!isTyping.value) return
        // Waits out the rest of the window, e.g. a timestamp 1200 ms old waits 3800 ms.
        delay(5000L - maxOf(0L, System.currentTimeMillis() - lastTimestamp.longValue))
        isTyping.value = false
    }
}
