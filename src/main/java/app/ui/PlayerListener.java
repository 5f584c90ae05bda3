/*
 * Listens to an ExoPlayer and updates the controller's overlays. READY hides both the progress and
 * buffering views, BUFFERING shows the buffering view, and other states leave the views unchanged.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Player;

public final class PlayerListener implements Player.Listener {

    public final PlayerController playerFragment;

    public PlayerListener(PlayerController playerFragment) {
        this.playerFragment = playerFragment;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                Log.e("ItemFragment", "STATE_READY");
                playerFragment.progressView.setVisibility(View.GONE);
                playerFragment.bufferingView.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                Log.e("ItemFragment", "STATE_BUFFERING");
                playerFragment.bufferingView.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after the switch, so every state code is logged, including states that change no
        // view.
        Log.e("ItemFragment", Integer.toString(playbackState));

    }
}
