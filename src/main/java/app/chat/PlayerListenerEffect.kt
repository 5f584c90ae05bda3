/*
 * Builds a DisposableEffect body that attaches a PlaybackListener for uri to the player and
 * returns a PlayerDisposer, built from that player, listener and uri, as the effect's result.
 */
package app.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import app.media.editor.PlayerDisposer
import com.google.android.exoplayer2.ExoPlayer

internal fun PlayerListenerEffect(
    player: ExoPlayer,
    uri: String,
    positionState: MutableIntState
): DisposableEffectScope.() -> DisposableEffectResult = {
    val listener = PlaybackListener(player, uri, positionState)
    player.addListener(listener)
    PlayerDisposer(player, listener, uri)
}
