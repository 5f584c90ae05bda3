/*
 * Coroutine body that applies the speed held in a Compose float state to an ExoPlayer. The speed
 * is read when the body runs, not when the body is created, so a relaunch after the state changes
 * picks up the new value.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.MutableFloatState;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;

import kotlin.Unit;

public final class SetPlaybackSpeed extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExoPlayer player;
    public final MutableFloatState speedState;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetPlaybackSpeed create = (SetPlaybackSpeed) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        // invoke ignores whatever invokeSuspend returns and always returns Unit.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The one-argument PlaybackParameters keeps pitch at 1.0, and ExoPlayer requires the speed
        // to be greater than zero.
        PlaybackParameters playbackParameters = new PlaybackParameters(this.speedState.getFloatValue());
        this.player.setPlaybackParameters(playbackParameters);
        return Unit.INSTANCE;
    }

    public SetPlaybackSpeed(ExoPlayer exoPlayer, MutableFloatState mutableFloatState, Continuation continuation) {
        super(2, continuation);
        this.player = exoPlayer;
        this.speedState = mutableFloatState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetPlaybackSpeed(this.player, this.speedState, continuation);
    }
}
