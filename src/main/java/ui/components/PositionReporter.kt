package ui.components

import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer

/** Reports the player's current position together with the value of [positionState]. */
internal class PositionReporter(
    private val player: ExoPlayer,
    private val positionState: MutableState<UserData?>,
    private val onPosition: (positionMs: Long, state: UserData?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Both values are read at call time, so each report pairs the current position with the
        // latest state.
        onPosition(player.currentPosition, positionState.value)
    }
}
