package app.chat;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import h6.Intrinsics;

/**
 * Watches one player for one media id. It publishes the duration in whole seconds once ready and
 * rewinds and pauses when playback ends. Every other callback forwards to k0_2 with this listener
 * and adds nothing.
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
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        com.google.android.exoplayer2.k0_2.a(this, audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        com.google.android.exoplayer2.k0_2.b(this, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        com.google.android.exoplayer2.k0_2.c(this, commands);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        com.google.android.exoplayer2.k0_2.d(this, cueGroup);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        com.google.android.exoplayer2.k0_2.f(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        com.google.android.exoplayer2.k0_2.g(this, volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        com.google.android.exoplayer2.k0_2.h(this, player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        com.google.android.exoplayer2.k0_2.i(this, isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        com.google.android.exoplayer2.k0_2.j(this, isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        com.google.android.exoplayer2.k0_2.k(this, isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        com.google.android.exoplayer2.k0_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        com.google.android.exoplayer2.k0_2.m(this, mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        com.google.android.exoplayer2.k0_2.n(this, mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        com.google.android.exoplayer2.k0_2.o(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        com.google.android.exoplayer2.k0_2.p(this, playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        com.google.android.exoplayer2.k0_2.q(this, playbackParameters);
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
            MutableState currentlyPlaying = GlobalStateHolder.currentlyPlaying;
            // Clears the global marker only if it still names this media, so an item started
            // elsewhere in the meantime stays marked.
            if (Intrinsics.l(currentlyPlaying.getValue(), this.mediaId)) {
                currentlyPlaying.setValue(null);
            }
            // Seeks before pausing so the next play starts from the beginning rather than at the
            // end.
            player.seekTo(0L);
            player.pause();
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        com.google.android.exoplayer2.k0_2.s(this, reason);
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        com.google.android.exoplayer2.k0_2.t(this, playbackException);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException playbackException) {
        com.google.android.exoplayer2.k0_2.u(this, playbackException);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        com.google.android.exoplayer2.k0_2.v(this, playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        com.google.android.exoplayer2.k0_2.w(this, mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        com.google.android.exoplayer2.k0_2.x(this, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        com.google.android.exoplayer2.k0_2.z(this);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        com.google.android.exoplayer2.k0_2.A(this, repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        com.google.android.exoplayer2.k0_2.B(this, seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        com.google.android.exoplayer2.k0_2.C(this, seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        com.google.android.exoplayer2.k0_2.D(this, shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        com.google.android.exoplayer2.k0_2.E(this, skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        com.google.android.exoplayer2.k0_2.F(this, width, height);
    }

    @Override
    public void onCues(List list) {
        com.google.android.exoplayer2.k0_2.e(this, list);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        com.google.android.exoplayer2.k0_2.y(this, oldPosition, newPosition, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        com.google.android.exoplayer2.k0_2.G(this, timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        com.google.android.exoplayer2.k0_2.H(this, trackSelectionParameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        com.google.android.exoplayer2.k0_2.I(this, tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        com.google.android.exoplayer2.k0_2.J(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        com.google.android.exoplayer2.k0_2.K(this, volume);
    }
}
