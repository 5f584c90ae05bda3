/*
 * Plays a recorded video with ExoPlayer for review and offers it for sharing. The file defaults to
 * src_video.mp4 in the app's temp directory and is replaced by the imagePath extra when that extra
 * is non-empty. The same emptiness test decides whether the next button and the share action
 * appear. Back and the home button stop playback before finishing, and onDestroy releases the
 * player and nulls it so later checks skip it.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import ir.tallarel.network.app.App;

import java.io.File;

import app.sheet.ClickHandler;

import app.ui.PlayerEventListener;

import ui.base.BaseActivity;

public class CapturePreviewActivity extends BaseActivity {

    public StyledPlayerView playerView;
    public ExoPlayer player;
    public File videoFile;
    public String imagePath = "";
    public ProgressBar progressBar;
    public MaterialRippleLayout nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_preview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        videoFile = new File(App.getInstance().tempDir, "src_video.mp4");

        // A missing extra gives null, which keeps the default temp file.
        imagePath = getIntent().getStringExtra("imagePath");

        if (imagePath != null && imagePath.length() != 0){
            videoFile = new File(imagePath);
        }

        // finish() only schedules closing; the rest of onCreate still runs.
        if (!videoFile.exists()) {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_play_video_error), Toast.LENGTH_SHORT).show();
            finish();
        }

        nextButton = (MaterialRippleLayout) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new ClickHandler(this, 5));

        // Init player view
        progressBar  = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);


        playerView = (StyledPlayerView) findViewById(R.id.video_view);
        player = new ExoPlayer.Builder(this).build();
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);

        // The controller appears only on tap. Next, previous, fast-forward, rewind and the
        // multi-window time bar are hidden, the buffering spinner never shows, and ZOOM fills the
        // view by cropping while keeping the aspect ratio.
        playerView.setControllerAutoShow(false);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);
        playerView.setShowMultiWindowTimeBar(false);
        playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        MediaItem mediaItem = MediaItem.fromUri(this.videoFile.getPath());
        if (player != null) {
            player.addMediaItem(mediaItem);
            // Playback starts on its own once preparation finishes.
            player.prepare();
            player.setPlayWhenReady(true);
            player.addListener(new PlayerEventListener(this));
        }

        // Next is shown only for the default temp file, not when a path was passed in.
        nextButton.setVisibility(View.GONE);
        if (imagePath == null || imagePath.length() == 0){
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.player.stop();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // release frees the player's resources; nulling the field makes the checks in the back and
        // home handlers skip it.
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share appears only for the default temp file, as the next button does.
        if (imagePath == null || imagePath.length() == 0) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (this.player != null) {
                    this.player.setPlayWhenReady(false);
                    this.player.stop();
                }
                finish();
                return true;
            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // The authority must match a FileProvider declared as the package name plus
                // ".provider", and the file must lie under one of its configured paths, or
                // getUriForFile throws IllegalArgumentException. The read-grant flag lets the
                // receiving app open the content URI.
                Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", videoFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
