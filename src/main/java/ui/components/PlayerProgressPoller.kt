/*
 * Keeps progress in sync with an ExoPlayer by sampling its position every 200 ms until the calling
 * coroutine is cancelled.
 */
package ui.components

import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.delay

private class PlayerProgressPoller(
    private val player: ExoPlayer,
    private val progress: MutableState<Float>
) {

    suspend fun poll() {
        while (true) {
            val dur = player.duration
            // An unknown or zero duration gives 0, and 30 s played out of 120 s gives 0.25.
            progress.value = if (dur > 0)
                (player.currentPosition.toFloat() / dur).coerceIn(0f, 1f)
            else 0f
            delay(200)
        }
    }
}
