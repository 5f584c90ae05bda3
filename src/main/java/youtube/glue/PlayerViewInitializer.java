/*
 * Attaches and detaches an embedded YouTube player for a YouTubePlayerView whose state lives in
 * the view's own fields. initialize consumes the pending PlayerOptions. It creates a proxy player,
 * swaps the player's view in for the overlay and registers the player view with the video
 * activity. It then makes calls based on the activity's playerState, and finally restores saved
 * state or loads the listener activity's video. release sends a binder transaction to the player
 * unless x is set, then puts the overlay back and clears the player references. After that, a
 * later initialize does nothing until new options are set.
 */
package youtube.glue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;

import ir.tallarel.network.ViewYouTubeVideoActivity;

import embedded.EmbeddedPlayerProxy;
import embedded.EmbeddedPlayerWrapper;
import embedded.PlayerCreationException;
import embedded.PlayerFactory;
import embedded.PlayerOptions;
import embedded.PlayerOverlay;
import embedded.ProxyPlayer;
import embedded.WrapperUnwrapper;

import errors.NoWhenBranchException;

public final class PlayerViewInitializer {
    public final YouTubePlayerView playerView;
    public final Activity activity;

    public PlayerViewInitializer(YouTubePlayerView youTubePlayerView, ViewYouTubeVideoActivity viewYouTubeVideoActivity) {
        this.playerView = youTubePlayerView;
        this.activity = viewYouTubeVideoActivity;
    }

    public final void initialize() {
        final YouTubePlayerView youTubePlayerView = this.playerView;
        PlayerOptions playerOptions = youTubePlayerView.d;
        if (playerOptions != null) {
            ProxyPlayer proxyPlayer;
            try {
                proxyPlayer = PlayerFactory.create(this.activity, playerOptions);
            } catch (PlayerCreationException ex2) {
                Log.e("YouTubeAndroidPlayerAPI", "Error creating YouTubePlayerView", ex2);
                // On creation failure INTERNAL_ERROR is passed to b and the options are dropped,
                // so the same options are not retried.
                youTubePlayerView.b(InitializationResult.INTERNAL_ERROR);
                youTubePlayerView.d = null;
                return;
            }
            youTubePlayerView.e_2 = new EmbeddedPlayerWrapper(youTubePlayerView.d, proxyPlayer);
            View view;
            try {
                view = (View) WrapperUnwrapper.unwrap(((EmbeddedPlayerProxy) proxyPlayer).getViewWrapper());
            } catch (RemoteException ex) {
                throw new NoWhenBranchException(ex);
            }
            // The unwrapped view is kept in f so release can remove it later.
            youTubePlayerView.f = view;
            youTubePlayerView.addView(view);
            youTubePlayerView.removeView(youTubePlayerView.u);
            final ViewYouTubeVideoActivity videoActivity = youTubePlayerView.c.activity;
            final YouTubePlayerView previousView = videoActivity.playerView;
            // A different player view already registered with the activity gets e(true) before
            // this one takes its place.
            if (previousView != null && previousView != youTubePlayerView) {
                previousView.e(true);
            }
            videoActivity.playerView = youTubePlayerView;
            // A playerState of 1 triggers only c(), while 2 or more triggers c() and then d().
            if (videoActivity.playerState > 0) {
                youTubePlayerView.c();
            }
            if (videoActivity.playerState >= 2) {
                youTubePlayerView.d();
            }
            if (youTubePlayerView.w != null) {
                final Bundle savedState = youTubePlayerView.v;
                boolean restored;
                // A saved Bundle is used once and then cleared; the video is loaded only when
                // there was no bundle or restoreState returned false.
                if (savedState != null) {
                    final EmbeddedPlayerWrapper embeddedPlayerWrapper = youTubePlayerView.e_2;
                    try {
                        restored = ((EmbeddedPlayerProxy) embeddedPlayerWrapper.player).restoreState(savedState);
                    } catch (RemoteException ex) {
                        throw new NoWhenBranchException(ex);
                    }
                    youTubePlayerView.v = null;
                } else {
                    restored = false;
                }
                final InitializedListener listener = youTubePlayerView.w;
                final EmbeddedPlayerWrapper embeddedPlayerWrapper2 = youTubePlayerView.e_2;
                // The pending listener must be the ViewYouTubeVideoActivity itself, since its
                // videoCode is read through this cast.
                final ViewYouTubeVideoActivity listenerActivity = (ViewYouTubeVideoActivity) listener;
                if (!restored) {
                    try {
                        ((EmbeddedPlayerProxy) embeddedPlayerWrapper2.player).loadVideo(listenerActivity.videoCode);
                    } catch (RemoteException ex) {
                        throw new NoWhenBranchException(ex);
                    }
                }
                // Clearing the listener keeps a later initialize from loading the video again.
                youTubePlayerView.w = null;
            }
        }
        // Options are cleared on every path, including when none were pending.
        youTubePlayerView.d = null;
    }

    public final void release() {
        final YouTubePlayerView youTubePlayerView = this.playerView;
        // The binder call, numbered 38, is skipped when x is set or no player is attached.
        if (!youTubePlayerView.x) {
            final EmbeddedPlayerWrapper embeddedPlayerWrapper = youTubePlayerView.e_2;
            if (embeddedPlayerWrapper != null) {
                try {
                    final EmbeddedPlayerProxy embeddedPlayerProxy = (EmbeddedPlayerProxy) embeddedPlayerWrapper.player;
                    final Parcel obtain = Parcel.obtain();
                    final Parcel obtain2 = Parcel.obtain();
                    try {
                        // Raw binder call to the embedded player.
                        obtain.writeInterfaceToken("com.google.android.youtube.player.internal.IEmbeddedPlayer");
                        embeddedPlayerProxy.remote.transact(38, obtain, obtain2, 0);
                        obtain2.readException();
                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (RemoteException ex) {
                    throw new NoWhenBranchException(ex);
                }
            }
        }
        final PlayerOverlay playerOverlay = youTubePlayerView.u;
        playerOverlay.primaryView.setVisibility(View.GONE);
        playerOverlay.secondaryView.setVisibility(View.GONE);
        // The overlay is re-added only when it is not already a child, since adding a view that
        // already has a parent throws.
        if (youTubePlayerView.indexOfChild(youTubePlayerView.u) < 0) {
            youTubePlayerView.addView(youTubePlayerView.u);
            youTubePlayerView.removeView(youTubePlayerView.f);
        }
        // With these cleared, PlayerFocusListener stops calling the player.
        youTubePlayerView.f = null;
        youTubePlayerView.e_2 = null;
        youTubePlayerView.d = null;
    }
}
