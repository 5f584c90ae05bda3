/*
 * Coroutine body that applies a mute flag to an ExoPlayer: when run, it sets full volume or
 * silence from the captured Boolean state. invoke creates a fresh copy bound to the given
 * continuation and runs it to completion in one step.
 */
package ui.components;

import androidx.compose.runtime.MutableState;

import com.google.android.exoplayer2.ExoPlayer;

public final class VolumeUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final ExoPlayer $player;
   public final MutableState<Boolean> $volumeState;

   public VolumeUpdater(ExoPlayer player, MutableState volumeState, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.$player = player;
      this.$volumeState = volumeState;
   }

   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
      return new VolumeUpdater(this.$player, this.$volumeState, continuation);
   }

   public Object invoke(Object scope, Object continuation) {
      return ((VolumeUpdater)this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      // A failed resume is rethrown here, so the volume is left unchanged in that case.
      kotlin.ResultKt.throwOnFailure(result);
      // Silence the player while the state says muted.
      float volume = PlayerVolume.isMuted(this.$volumeState) ? 0.0F : 1.0F;
      this.$player.setVolume(volume);
      return kotlin.Unit.INSTANCE;
   }
}
