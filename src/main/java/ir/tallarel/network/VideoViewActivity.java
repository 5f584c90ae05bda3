package ir.tallarel.network;

import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.ui.VideoViewClickListener;

import ir.tallarel.network.app.App;

import ui.base.BaseActivity;

/**
 * Plays the video whose address comes from the "videoUrl" extra, starting at "positionMs" and muted
 * when "muted" is set. The close button finishes the screen, the mute button toggles the sound.
 */
public class VideoViewActivity extends BaseActivity {

    public StyledPlayerView playerView;
    public ExoPlayer player;
    public ImageView muteButton;
    public boolean muted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        String videoUrl = getIntent().getStringExtra("videoUrl");
        long positionMs = getIntent().getLongExtra("positionMs", 0L);
        muted = getIntent().getBooleanExtra("muted", false);

        playerView = (StyledPlayerView) findViewById(R.id.video_view);
        muteButton = (ImageView) findViewById(R.id.mute_button);
        findViewById(R.id.close_button).setOnClickListener(new VideoViewClickListener(this, 0));
        muteButton.setOnClickListener(new VideoViewClickListener(this, 1));

        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        if (videoUrl != null && videoUrl.length() != 0) {
            player.setMediaItem(MediaItem.fromUri(App.backendUrl(videoUrl)), positionMs);
            player.prepare();
            player.setPlayWhenReady(true);
        }
        updateMuteState();
    }

    /** Applies [muted] to the player volume and the mute button icon. */
    public void updateMuteState() {
        player.setVolume(muted ? 0f : 1f);
        muteButton.setImageResource(muted ? R.drawable.ic_video_muted : R.drawable.ic_video_unmuted);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
