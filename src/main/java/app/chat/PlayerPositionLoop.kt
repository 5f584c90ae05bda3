/*
 * Starts or stops a player. When playWhenReady is false it pauses, mutes and resets the progress
 * fraction. Otherwise it calls VoicePlayer.pausePlayback, starts this player and publishes
 * progress every 50 ms until cancelled.
 */
package app.chat

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackParameters
import kotlinx.coroutines.delay

internal class PlayerPositionLoop(
    private val playWhenReady: Boolean,
    private val player: ExoPlayer,
    private val volume: MutableFloatState,
    private val positionFraction: MutableFloatState,
    private val positionSeconds: MutableIntState,
) {
    suspend fun run() {
        if (!playWhenReady) {
            player.pause()
            player.volume = 0f
            positionFraction.floatValue = 0f
            return
        }
        VoicePlayer.pausePlayback()
        player.volume = 1f
        // The value held in volume becomes the playback speed here.
        player.playbackParameters = PlaybackParameters(volume.floatValue)
        player.play()
        while (true) {
            // At least 1 ms, so the division never uses zero or a negative duration; 30000 ms of
            // 120000 gives 0.25 and positionSeconds 30.
            val durationMs = player.duration.coerceAtLeast(1L)
            val nextFraction = (player.currentPosition.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
            positionFraction.floatValue = nextFraction
            positionSeconds.intValue = (player.currentPosition / 1_000L).toInt()
            delay(50)
        }
    }
}
