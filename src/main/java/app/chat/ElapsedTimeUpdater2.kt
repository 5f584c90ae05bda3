package app.chat

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/**
 * Every 100 ms sets [elapsedMs] to the time since the recorder's start time,
 * or to 0 while no start time is set.
 */
internal class ElapsedTimeUpdater2(
    private val timer: RoundVideoRecorder,
    private val elapsedMs: MutableIntState,
) {
    suspend operator fun invoke() {
        while (true) {
            // The delay comes first, so the first value appears 100 ms after the loop starts.
            delay(100L)
            // Read once so the check and the subtraction see the same start time.
            val startTime = timer.startTime
            elapsedMs.intValue = if (startTime > 0)
                (System.currentTimeMillis() - startTime).toInt()
            else 0
        }
    }
}
