package app.chat;

import androidx.compose.runtime.MutableIntState;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;


import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Watches one player for one media id. It publishes the duration in whole seconds once ready and
 * rewinds and pauses when playback ends. Every other callback keeps Player.Listener's default.
 */
public final class PlaybackListener implements Player.Listener {

    public final ExoPlayer player;

    public final MutableIntState durationSeconds;

    public final String mediaId;

    public PlaybackListener(ExoPlayer player, String mediaId, MutableIntState durationSeconds) {
        this.player = player;
        this.mediaId = mediaId;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public void onPlaybackStateChanged(int i) {
        Player player = this.player;
        // 3 is Player.STATE_READY; the duration is only read once the player is ready.
        if (i == 3) {
            // Milliseconds to whole seconds by truncation: 125400 ms gives 125. A negative result
            // is clamped to 0 so the shown duration never goes below zero.
            int duration = (int) (player.getDuration() / 1000);
            if (duration < 0) {
                duration = 0;
            }
            this.durationSeconds.setIntValue(duration);
        }
        // 4 is Player.STATE_ENDED.
        if (i == 4) {
            MutableStateFlow currentlyPlaying = GlobalStateHolder.sharedState;
            // Clears the global marker only if it still names this media, so an item started
            // elsewhere in the meantime stays marked.
            if (Intrinsics.areEqual(currentlyPlaying.getValue(), this.mediaId)) {
                currentlyPlaying.setValue(null);
            }
            // Seeks before pausing so the next play starts from the beginning rather than at the
            // end.
            player.seekTo(0L);
            player.pause();
        }
    }

}
