/*
 * Polls the voice player every 60 ms while the scope is active. When a player exists and is
 * playing, it copies the position and a progress fraction into playbackState.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PlaybackProgressPoller {
    suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            val p = VoicePlayer.player
            val state = VoicePlayer.playbackState.value
            if (p != null && state != null && state.playing) {
                // Duration is at least 1, which keeps the division finite; a read error gives 0
                // and therefore 1. For example, position 1500 of 3000 gives 0.5.
                val duration = (try { p.duration } catch (e: Throwable) { 0 }).coerceAtLeast(1)
                val position = try { p.currentPosition } catch (e: Throwable) { 0 }
                VoicePlayer.playbackState.value = state.copy(
                    progress = (position.toFloat() / duration).coerceIn(0f, 1f),
                    positionMs = position,
                )
            }
            delay(60L)
        }
    }
}
