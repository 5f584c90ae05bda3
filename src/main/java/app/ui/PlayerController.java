/*
 * One pager page that plays a single FeedItem's video. The item is stored in the arguments, so it
 * survives recreation, while host and dataSourceFactory are set only by the three-argument
 * constructor. The ExoPlayer is created lazily by startPlayback on resume, paused on pause and
 * released with the view. The eight on-screen controls each get a PlayerActionClickListener with
 * an index from 0 to 7, and the overlay gets a GestureTouchListener.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import ir.tallarel.network.R;
import model.FeedItem;

/**
 * One page of MediaFragment's video pager: the post's video in an ExoPlayer, with the like, comments,
 * images, details, share and actions buttons beside it. Only the page on screen is resumed, so the
 * player plays while resumed and pauses otherwise. Taps on the video pause and resume it
 * (GestureTouchListener).
 */
public class PlayerController extends Fragment {

    /**
     * item is restored from the arguments after recreation; host and dataSourceFactory are not, so
     * host can be null then.
     */
    public FeedItem item;
    public MediaFragment host;
    public DataSource.Factory dataSourceFactory;

    public ExoPlayer player;
    public StyledPlayerView playerView;
    public ImageView previewImage, playButton, likeButton, photoImage;
    public View overlay;
    public ProgressBar progressView, bufferingView;
    public TextView likesCountText, commentsCountText, textView;

    /**
     * The empty constructor lets the framework recreate the fragment, after which only the
     * arguments bundle is restored.
     */
    public PlayerController() {
    }

    public PlayerController(FeedItem item, MediaFragment host, DataSource.Factory dataSourceFactory) {
        this.item = item;
        this.host = host;
        this.dataSourceFactory = dataSourceFactory;
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor-set item wins; the arguments are read only when the field is still null.
        if (item == null && getArguments() != null) {
            item = getArguments().getParcelable("item");
        }
        // After recreation no factory was passed, so a default one built from the context is used.
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSource.Factory(requireContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);

        playerView = view.findViewById(R.id.player_view);
        previewImage = view.findViewById(R.id.preview_image);
        overlay = view.findViewById(R.id.overlay);
        playButton = view.findViewById(R.id.play_button);
        progressView = view.findViewById(R.id.progress_view);
        bufferingView = view.findViewById(R.id.buffering_view);
        likeButton = view.findViewById(R.id.like_button);
        likesCountText = view.findViewById(R.id.likes_count);
        commentsCountText = view.findViewById(R.id.comments_count);
        photoImage = view.findViewById(R.id.photo_image);
        textView = view.findViewById(R.id.text_view);

        // Controls are hidden, and the video view stays invisible until PlayerSetupRunnable runs,
        // so the preview image covers the start.
        playerView.setUseController(false);
        playerView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.GONE);
        bufferingView.setVisibility(View.GONE);

        // An empty or null preview URL leaves the preview image as the layout defines it.
        if (item.videoImgUrl != null && item.videoImgUrl.length() > 0) {
            Glide.with(this).load(item.videoImgUrl).into(previewImage);
        }
        if (item.fromUserPhotoUrl != null && item.fromUserPhotoUrl.length() > 0) {
            Glide.with(this).load(item.fromUserPhotoUrl).into(photoImage);
        } else {
            photoImage.setImageResource(R.drawable.profile_default_photo);
        }
        // A null post text shows as an empty string.
        textView.setText(item.post == null ? "" : item.post);
        commentsCountText.setText(Integer.toString(item.commentsCount));
        updateLikeButton();

        overlay.setOnTouchListener(new GestureTouchListener(this, getContext(), false));
        // The index passed to each PlayerActionClickListener identifies which control was tapped,
        // in order: play, comments, images, details, share, actions, photo, like.
        playButton.setOnClickListener(new PlayerActionClickListener(this, 0));
        view.findViewById(R.id.comments_button).setOnClickListener(new PlayerActionClickListener(this, 1));
        view.findViewById(R.id.images_button).setOnClickListener(new PlayerActionClickListener(this, 2));
        view.findViewById(R.id.details_button).setOnClickListener(new PlayerActionClickListener(this, 3));
        view.findViewById(R.id.share_button).setOnClickListener(new PlayerActionClickListener(this, 4));
        view.findViewById(R.id.actions_button).setOnClickListener(new PlayerActionClickListener(this, 5));
        photoImage.setOnClickListener(new PlayerActionClickListener(this, 6));
        likeButton.setOnClickListener(new PlayerActionClickListener(this, 7));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPlayback returns early when the view is gone or the item has no video URL, so
        // resuming such a page does nothing.
        startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the position, unlike stopPlayback, which also rewinds to 0.
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released with the view because its surface lives in that view; a later
        // view builds a new player.
        resetPlayer();
    }

    /** Builds the player on first use, then plays from where it is. */
    public void startPlayback() {
        // Guards against a destroyed view and a missing or empty videoUrl; with no video the page
        // just shows its preview.
        if (getView() == null || item == null || item.videoUrl == null || item.videoUrl.length() == 0) {
            return;
        }
        // The player is built only on the first call after a reset; later calls just resume it.
        if (player == null) {
            progressView.setVisibility(View.VISIBLE);
            player = new ExoPlayer.Builder(requireContext())
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                    .build();
            // REPEAT_MODE_ONE loops the single video without end.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.addListener(new PlayerListener(this));
            player.setMediaItem(MediaItem.fromUri(item.videoUrl));
            player.prepare();
            // The view is attached on the next frame so the preview stays until the surface is ready.
            new Handler(Looper.getMainLooper()).post(new PlayerSetupRunnable(this, 0));
        }
        playButton.setVisibility(View.GONE);
        // setPlayWhenReady(true) plays as soon as enough is buffered, or at once if already
        // prepared.
        player.setPlayWhenReady(true);
    }

    /** Stops and rewinds; the player is kept for the next start. */
    public void stopPlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
            // Rewinding means the next startPlayback plays from the beginning.
            player.seekTo(0);
        }
    }

    public void resetPlayer() {
        if (player != null) {
            if (playerView != null) {
                // The view is detached first, so it does not keep a reference to a released
                // player.
                playerView.setPlayer(null);
            }
            player.release();
            // Clearing the field makes the next startPlayback build a new player.
            player = null;
        }
    }

    public void updateLikeButton() {
        // likeButton is null before onCreateView; likesCountText is set in the same pass, so one
        // check covers both.
        if (likeButton == null) {
            return;
        }
        likeButton.setImageResource(item.isLiked() ? R.drawable.ic_like_active : R.drawable.ic_like);
        likesCountText.setText(Integer.toString(item.likesCount));
    }
}
