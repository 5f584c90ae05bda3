/*
 * Sets the state true at once when instant, otherwise false after a 1200 ms delay.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedStateSetter(
    instant: Boolean,
    state: MutableState<Boolean>
) {
    val value = if (instant) {
        true
    } else {
        delay(1200)
        false
    }
    state.value = value
}
