package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the YouTube video whose id comes in the "videoCode" extra, full screen. An error the user
 * can fix (YouTube app missing, disabled or old) shows the player API's dialog; coming back from
 * it (request code 1) initializes the player again.
 */
public class ViewYouTubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static final int RECOVERY_REQUEST = 1;

    public String videoCode = "";
    public YouTubePlayerView playerView;
    /** 0 created, 1 started, 2 resumed (the player view follows the activity's state). */
    public int playerState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_youtube_video);

        String code = getIntent().getStringExtra("videoCode");
        videoCode = code == null ? "" : code;

        playerView = findViewById(R.id.youtube_view);
        playerView.initialize(getString(R.string.youtube_api_key), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerState = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerState = 2;
    }

    @Override
    protected void onPause() {
        playerState = 1;
        super.onPause();
    }

    @Override
    protected void onStop() {
        playerState = 0;
        super.onStop();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            player.loadVideo(videoCode);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.error_player), errorReason.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_REQUEST) {
            playerView.initialize(getString(R.string.youtube_api_key), this);
        }
    }
}
