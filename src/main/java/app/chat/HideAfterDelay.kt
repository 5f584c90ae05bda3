/*
 * Sets visible to false four seconds after run starts, unless its coroutine is cancelled first.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class HideAfterDelay(
    private val visible: MutableState<Boolean>,
) {
    suspend fun run() {
        delay(4_000L)
        visible.value = false
    }
}
