/*
 * Listens for focus changes anywhere in the window. When focus enters the player view's set of
 * focus views from a view outside it, and an embedded player is attached, it notifies that player
 * with a raw binder transaction numbered 31. A RemoteException from the call is wrapped in
 * NoWhenBranchException.
 */
package youtube.glue;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashSet;

import embedded.EmbeddedPlayerProxy;
import embedded.EmbeddedPlayerWrapper;

import errors.NoWhenBranchException;

public final class PlayerFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public final YouTubePlayerView playerView;

    public PlayerFocusListener(YouTubePlayerView youTubePlayerView) {
        this.playerView = youTubePlayerView;
    }

    @Override
    public final void onGlobalFocusChanged(View view, View view2) {
        YouTubePlayerView youTubePlayerView = this.playerView;
        // No embedded player is attached, as after PlayerViewInitializer.release clears it.
        if (youTubePlayerView.e_2 == null) {
            return;
        }
        HashSet focusViews = youTubePlayerView.b;
        // Only a move from outside the set to inside it counts; moves between views in the set are
        // ignored.
        if (focusViews.contains(view2) && !focusViews.contains(view)) {
            EmbeddedPlayerWrapper embeddedPlayerWrapper = youTubePlayerView.e_2;
            try {
                EmbeddedPlayerProxy embeddedPlayerProxy = (EmbeddedPlayerProxy) embeddedPlayerWrapper.player;
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    // Raw binder call to the embedded player.
                    parcelObtain.writeInterfaceToken("com.google.android.youtube.player.internal.IEmbeddedPlayer");
                    embeddedPlayerProxy.remote.transact(31, parcelObtain, parcelObtain2, 0);
                    // readException rethrows any exception the remote side wrote into the reply.
                    parcelObtain2.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the transaction throws.
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            } catch (RemoteException exception) {
                throw new NoWhenBranchException(exception);
            }
        }
    }
}
