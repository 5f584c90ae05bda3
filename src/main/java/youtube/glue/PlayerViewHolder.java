/*
 * Holds one YouTubePlayerView in a final field set at construction.
 */
package youtube.glue;

import com.google.android.youtube.player.YouTubePlayerView;

public final class PlayerViewHolder {
    public final YouTubePlayerView playerView;

    public PlayerViewHolder(YouTubePlayerView youTubePlayerView) {
        super();
        this.playerView = youTubePlayerView;
    }
}
