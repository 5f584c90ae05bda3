/*
 * Runs one countdown step: after a one-second delay, it lowers a positive counter by one.
 */
package app.settings

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun CountdownJob2(secondsLeft: MutableIntState) {
    if (secondsLeft.intValue > 0) {
        delay(1_000)
        secondsLeft.intValue--
    }
}
