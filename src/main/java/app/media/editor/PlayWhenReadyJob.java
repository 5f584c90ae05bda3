/*
 * Coroutine body that copies the editor's playing flag into the player's play-when-ready setting;
 * create rebuilds the job with the same player and state for each launch, and each run reads the
 * state once.
 */
package app.media.editor;

import androidx.compose.runtime.MutableState;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class PlayWhenReadyJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExoPlayer player;
    public final MutableState playingState;

    public PlayWhenReadyJob(ExoPlayer exoPlayer, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.playingState = state;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new PlayWhenReadyJob(this.player, this.playingState, continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((PlayWhenReadyJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // The flag is read a single time, so toggling it later affects playback only when this job
        // runs again; true lets the player start as soon as it is ready, false pauses it.
        boolean active = VideoEditorScreenKt.isPlaying(this.playingState);
        this.player.setPlayWhenReady(active);
        return Unit.INSTANCE;
    }
}
