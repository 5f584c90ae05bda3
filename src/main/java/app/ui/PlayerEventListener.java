package app.ui;

import android.view.View;

import com.google.android.exoplayer2.Player;

import ir.tallarel.network.CapturePreviewActivity;

/**
 * Shows the preview activity's progress bar while ExoPlayer buffers and hides it on every other
 * playback state change.
 */
public final class PlayerEventListener implements Player.Listener {

    public final CapturePreviewActivity activity;

    public PlayerEventListener(final CapturePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        //buffering
        if (state == 2) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            // Any other state, including ready and ended, reaches this branch and hides the bar.
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
