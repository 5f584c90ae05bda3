package ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer

// Attaches a listener to the player and detaches it when the effect leaves the composition.
fun DisposableEffectScope.PlayerEffect(
    player: ExoPlayer,
    playbackState: MutableState<Boolean>,
    onEvent: () -> Unit
): DisposableEffectResult {
    // The same instance is kept so onDispose removes exactly the listener added. Otherwise the
    // player keeps calling it after disposal.
    val listener = PlayerEventsListener(player, playbackState, onEvent)
    player.addListener(listener)
    return onDispose {
        player.removeListener(listener)
    }
}
