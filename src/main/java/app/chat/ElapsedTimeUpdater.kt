/*
 * While the running flag stays set, refreshes the elapsed-time state about five times a second.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ElapsedTimeUpdater(
    private val isRunning: MutableState<Boolean>,
    private val startTime: MutableState<Long>,
    private val elapsed: MutableState<Long>,
) {
    suspend fun run() {
        while (isRunning.value) {
            // A start time of zero or less gives zero; otherwise elapsed is clamped to one hour,
            // e.g. a start two hours back gives 3600000.
            elapsed.value = if (startTime.value > 0L) {
                (System.currentTimeMillis() - startTime.value).coerceIn(0L, 3_600_000L)
            } else {
                0L
            }
            delay(200L)
        }
    }
}
