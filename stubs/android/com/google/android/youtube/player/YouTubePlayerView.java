// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which the registry
// doesn't serve. No video is fetched: the view shows a placeholder with the id of the video it
// was asked to play, and initialization always succeeds.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A view that hosts a YouTube player. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView placeholder;
    private PlaceholderPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the player and reports it to the listener. A second call reports the same player
     * again, as restored.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || listener == null) {
            throw new NullPointerException(developerKey == null ? "Developer key cannot be null" : "listener cannot be null");
        }
        boolean wasRestored = player != null && !player.released;
        if (!wasRestored) {
            player = new PlaceholderPlayer();
        }
        listener.onInitializationSuccess(this, player, wasRestored);
    }

    /** Shows which video would play; nothing is fetched. */
    private final class PlaceholderPlayer implements YouTubePlayer {
        boolean released;

        @Override
        public void loadVideo(String videoId) {
            checkNotReleased();
            placeholder.setText("YouTube: " + videoId);
        }

        @Override
        public void cueVideo(String videoId) {
            checkNotReleased();
            placeholder.setText("YouTube: " + videoId);
        }

        @Override
        public void release() {
            released = true;
            placeholder.setText("");
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }
}
