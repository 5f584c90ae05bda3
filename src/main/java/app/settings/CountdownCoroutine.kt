/*
 * Refreshes currentTime about every 500 ms while the deadline lies ahead, then writes it once more
 * so observers see the passed time.
 */
package app.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun countdown(
    deadline: MutableState<Long>,
    currentTime: MutableState<Long>
) {
    while (System.currentTimeMillis() < deadline.value) {
        currentTime.value = System.currentTimeMillis()
        delay(500)
    }

    currentTime.value = System.currentTimeMillis()
}
