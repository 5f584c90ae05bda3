/*
 * Polls the player every 40 ms while the scope is active, publishing its position to positionState
 * and, when trimEnd is positive, seeking back to seekTargetState.
 */
package app.media.editor

import androidx.compose.runtime.MutableLongState
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.PlayerPositionSync(player: ExoPlayer, positionState: MutableLongState, trimEndState: MutableLongState, seekTargetState: MutableLongState) {
    while (isActive) {
        val positionMs = player.currentPosition
        positionState.longValue = positionMs

        val trimEnd = trimEndState.longValue
        if (trimEnd > 0L) {
            val seekTarget = seekTargetState.longValue
            val beyondTrim = positionMs >= trimEnd
            // With target 5000 this seeks at 4700, below 4750, but not at 4800, so positions
            // within 250 ms before the target are left alone.
            val staleBeforeSeek = positionMs < seekTarget - 250
            if (beyondTrim || staleBeforeSeek) player.seekTo(seekTarget)
        }
        delay(40)
    }
}
