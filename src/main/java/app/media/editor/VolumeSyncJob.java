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
 * Coroutine body that copies the muted flag into the player's volume once per launch.
 */
public final class VolumeSyncJob extends SuspendLambda implements Function2 {
    public final ExoPlayer player;
    public final MutableState mutedState;

    public VolumeSyncJob(ExoPlayer exoPlayer, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.mutedState = state;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new VolumeSyncJob(this.player, this.mutedState, continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((VolumeSyncJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        c0_2.Y0(obj);

        // Only two levels exist: 0 when isPlaybackPaused reports true, 1 otherwise. The state is
        // read once, so later changes reach the player only when the job runs again.
        float volume = VideoEditorScreenKt.isPlaybackPaused(this.mutedState) ? 0.0f : 1.0f;
        this.player.setVolume(volume);
        return Unit.INSTANCE;
    }
}
