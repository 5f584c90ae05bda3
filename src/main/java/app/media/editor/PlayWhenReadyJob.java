package app.media.editor;

import androidx.compose.runtime.MutableState;

import com.google.android.exoplayer2.ExoPlayer;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import h6.c0_2;
import l8.Function2;
import w8.CoroutineScope;
import z7.Unit;

/**
 * Coroutine body that copies the playing flag into the player once per launch.
 */
public final class PlayWhenReadyJob extends SuspendLambda implements Function2 {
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
        c0_2.Y0(obj);

        // setPlayWhenReady(true) starts playback as soon as the player is ready, and false pauses
        // it. The state is read once, so a later change needs another launch.
        boolean active = VideoEditorScreenKt.isPlaybackActive(this.playingState);
        this.player.setPlayWhenReady(active);
        return Unit.INSTANCE;
    }
}
