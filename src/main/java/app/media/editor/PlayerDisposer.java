/*
 * Cleanup object returned from a disposable effect: the constructor used sets kind, which decides
 * which of two teardown paths dispose takes. Both paths end by releasing the player, so the player
 * must not be used after dispose runs.
 */
package app.media.editor;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.concurrent.Future;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import app.chat.GlobalStateHolder;
import app.chat.PlaybackListener;

/**
 * Releases [player] when the effect leaves composition. Kind 0 first cancels the
 * pending [Future] held in its state; kind 1 removes its listener and clears the
 * shared state if it still holds this player's key.
 */
public final class PlayerDisposer implements DisposableEffectResult {

    /**
     * Kind 0 keeps the effect scope in callback and the state whose value is the Future in value.
     */
    public PlayerDisposer(DisposableEffectScope disposableEffectScope, ExoPlayer exoPlayer, MutableState trimThumbnails) {
        this.kind = 0;
        this.callback = disposableEffectScope;
        this.player = exoPlayer;
        this.value = trimThumbnails;
    }

    public final int kind;
    public final Object callback;
    public final ExoPlayer player;
    public final Object value;

    @Override
    public void dispose() {
        ExoPlayer exoPlayer = this.player;
        switch (this.kind) {
            case 0:
                try {
                    State state = (MutableState) this.value;
                    Future future = (Future) state.getValue();
                    if (future != null) {
                        // cancel(true) may interrupt the task if it is running; any throwable from
                        // reading the state or cancelling is caught and discarded, so the release
                        // below still happens.
                        future.cancel(true);
                    }
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }

                exoPlayer.release();
                break;
            default:
                // The listener is detached before release, so it gets no further callbacks from
                // this player.
                exoPlayer.removeListener((PlaybackListener) this.callback);

                if (Intrinsics.areEqual(GlobalStateHolder.sharedState.getValue(), (String) this.value)) {
                    GlobalStateHolder.sharedState.setValue(null);
                }

                exoPlayer.release();
        }
    }

    /**
     * Kind 1 stores the listener in callback and the key string in value; dispose casts them back
     * according to kind, so the fields must match the constructor that set them.
     */
    public PlayerDisposer(ExoPlayer exoPlayer, PlaybackListener listener, String str) {
        this.kind = 1;
        this.player = exoPlayer;
        this.callback = listener;
        this.value = str;
    }
}
