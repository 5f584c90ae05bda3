/*
 * Renders a compact now-playing bar for the item held in the playback state: a play/pause button,
 * the title and elapsed time, a repeat or speed control, a close button, and a thin progress line
 * underneath. The buttons hand off to VoicePlayer and NowPlayingActions and never write the state
 * here. Because the bar reads playbackState.value during composition, it redraws whenever that
 * state is replaced. Music items and voice messages differ only in their subtitle prefix and in
 * the control beside the close button.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.TallarelLocale
import app.player.NowPlayingActions
import app.theme.ExtendedColors

@Composable
fun AnimatedVisibilityScope.VoiceNowPlayingBarContent(
    colors: ExtendedColors,
    playbackState: MutableState<NowPlaying?>,
) {
    // When nothing is playing, the bar emits no layout at all.
    val playback = playbackState.value ?: return
    val isPersian = TallarelLocale.getLocalStrings().current.isPersian
    val item = playback.item
    // A blank title falls back to the localized voice-message label, and this happens for music
    // items too.
    val title = if (item.title.isBlank()) {
        if (isPersian) "پیام صوتی" else "Voice message"
    } else {
        item.title
    }
    // Integer division drops the milliseconds, so 125400 ms becomes 125 s and later prints as
    // 2:05.
    val positionSeconds = playback.positionMs / 1000
    // Music shows the artist, or a localized music label when the artist is blank, followed by a
    // separator. Voice messages use a fixed localized prefix, so both forms end ready for the time
    // to be appended.
    val subtitlePrefix = if (item.isMusic) {
        buildString {
            append(
                if (item.artist.isBlank()) {
                    if (isPersian) "موزیک" else "Music"
                } else {
                    item.artist
                }
            )
            append(" · ")
        }
    } else {
        if (isPersian) "پیام صوتی · " else "Voice message · "
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = remember(playback) { { if (playback.playing) VoicePlayer.pausePlayback() else VoicePlayer.resumePlayback() } },
                modifier = Modifier.size(36.dp),
            ) {
                PlayPauseIcon(playback, colors)
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
            ) {
                Text(
                    text = title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = subtitlePrefix + "%d:%02d".format(positionSeconds / 60, positionSeconds % 60),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                )
            }

            // Music gets a repeat toggle in this slot, while voice messages get a tappable speed
            // label wired to cycleSpeed.
            if (item.isMusic) {
                IconButton(
                    onClick = NowPlayingActions.toggleRepeat,
                    modifier = Modifier.size(36.dp),
                ) {
                    RepeatIcon(playback, colors)
                }
            } else {
                Text(
                    text = formatPlaybackSpeed(playback.speed),
                    color = colors.accent,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            onClick = NowPlayingActions.cycleSpeed,
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }

            IconButton(
                onClick = NowPlayingActions.close,
                modifier = Modifier.size(36.dp),
            ) {
                CloseIconContent(colors)
            }
        }

        // The divider-coloured track holds an accent bar whose width is the progress fraction of
        // the full width, so a progress of 0.25 fills a quarter.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(colors.divider),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(playback.progress)
                    .height(2.dp)
                    .background(colors.accent),
            )
        }
    }
}
