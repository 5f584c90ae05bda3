/*
 * Click handler for the video viewer's controls: action 0 closes the activity, and any other
 * action flips the muted flag and calls updateMuteState to apply it.
 */
package app.ui;

import android.view.View;

import ir.tallarel.network.VideoViewActivity;

public final class VideoViewClickListener implements View.OnClickListener {
    public final VideoViewActivity activity;
    public final int action;

    public VideoViewClickListener(VideoViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                break;
            default:
                // The flag changes before updateMuteState runs, so that method sees the new value.
                this.activity.muted = !this.activity.muted;
                this.activity.updateMuteState();
                break;
        }
    }
}
