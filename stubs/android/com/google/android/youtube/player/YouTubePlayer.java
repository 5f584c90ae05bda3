// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which the registry
// doesn't serve. Only the members the app's code uses.
package com.google.android.youtube.player;

/** A player inside a {@link YouTubePlayerView}. */
public interface YouTubePlayer {

    /** Loads the video with this id and starts it. */
    void loadVideo(String videoId);

    /** Loads the video with this id without starting it. */
    void cueVideo(String videoId);

    /** Frees the player; it can't be used afterwards. */
    void release();

    /** What a player is initialized from (a {@link YouTubePlayerView}). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told once whether the player could be made. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
