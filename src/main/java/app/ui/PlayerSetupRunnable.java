/*
 * Runnable acting on a PlayerController. Type 0 makes playerView visible and binds the player when
 * one exists; any other type calls resetPlayer.
 */
package app.ui;

import android.view.View;

public final class PlayerSetupRunnable implements Runnable {
    public final int type;
    public final PlayerController host;

    public PlayerSetupRunnable(PlayerController host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public void run() {
        if(this.type == 0) {
            host.playerView.setVisibility(View.VISIBLE);

            // Without a player the view is shown but left unbound.
            if(host.player != null) {
                host.playerView.setPlayer(host.player);
            }
        }
        else {
            host.resetPlayer();
        }
    }
}
