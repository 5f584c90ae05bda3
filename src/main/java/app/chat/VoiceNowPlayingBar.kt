/*
 * Shows a bar for the item VoicePlayer is playing, plus small parts of its content: play/pause and
 * repeat icons tinted from the app colours, and a speed label. The bar copies
 * VoicePlayer.playbackState into local Compose state. It shows VoiceNowPlayingBarContent only
 * while that state is non-null, animating in and out.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import app.theme.ExtendedColors
import app.theme.LocalAppColors

/** The bar of the voice or music item [VoicePlayer] is playing; hidden while nothing plays. */
@Composable
fun VoiceNowPlayingBar(modifier: Modifier = Modifier) {
    val colors = LocalAppColors.current
    // The state is seeded with the flow's current value, so the first frame already shows the bar
    // if something is playing. The keyless effect below then copies each later emission while the
    // bar stays composed.
    val playback = remember { mutableStateOf(VoicePlayer.playbackState.value) }
    LaunchedEffect(Unit) { VoicePlayer.playbackState.collect { playback.value = it } }
    AnimatedVisibility(visible = playback.value != null, modifier = modifier) {
        VoiceNowPlayingBarContent(colors, playback)
    }
}

@Composable
internal fun PlayPauseIcon(playback: NowPlaying, colors: ExtendedColors) {
    // Shows pause while playing and the play arrow while paused, in the accent colour, with no
    // content description.
    Icon(
        imageVector = if (playback.playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = colors.accent,
    )
}

/** Accent while repeat is on, secondary text colour while off. */
@Composable
internal fun RepeatIcon(playback: NowPlaying, colors: ExtendedColors) {
    Icon(
        imageVector = Icons.Filled.Repeat,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = if (playback.repeat) colors.accent else colors.textSecondary,
    )
}

/** 1.0 gives "1x", 1.5 gives "1.5x", 2.0 gives "2x". */
internal fun formatPlaybackSpeed(speed: Float): String =
    if (speed == speed.toInt().toFloat()) "${speed.toInt()}x" else "${speed}x"
