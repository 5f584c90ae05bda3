/*
 * When countdownMs is nonzero, waits 1800 ms and then clears visible to null; otherwise it returns
 * at once.
 */
package app.chat

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun HideAfterDelayCoroutine(countdownMs: MutableLongState, visible: MutableState<Boolean?>) {
    if (countdownMs.longValue != 0L) {
        delay(1800L)
        visible.value = null
    }
}
