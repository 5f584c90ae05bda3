/*
 * Coroutine body that pushes the editor's mute flag to the player's volume each time it is
 * launched; create builds a fresh job around the same player and state, and invoke runs it
 * straight away through invokeSuspend.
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

public final class VolumeSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExoPlayer player;
    public final MutableState mutedState;

    public VolumeSyncJob(ExoPlayer exoPlayer, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.mutedState = state;
    }

    /**
     * The new job shares the player and state objects, so every launch acts on the same player.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        return new VolumeSyncJob(this.player, this.mutedState, continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((VolumeSyncJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        // Only two levels exist: 0 when isMuted reports true, 1 otherwise. The state is
        // read once, so later changes reach the player only when the job runs again.
        float volume = VideoEditorScreenKt.isMuted(this.mutedState) ? 0.0f : 1.0f;
        // setVolume scales this player's own output only, leaving the device's stream volume as it
        // is.
        this.player.setVolume(volume);
        return Unit.INSTANCE;
    }
}
