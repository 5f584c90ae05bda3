package ui.components;

import androidx.compose.runtime.MutableState;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Coroutine block that applies the mute state to the player. Volume is only ever 0 or 1, so no
 * level in between is set.
 */
public final class VolumeUpdater extends f8.h implements l8.e {
   public final ExoPlayer $player;
   public final MutableState<Boolean> $volumeState;

   public VolumeUpdater(ExoPlayer player, MutableState volumeState, d8.d continuation) {
      super(2, continuation);
      this.$player = player;
      this.$volumeState = volumeState;
   }

   public final d8.d create(Object value, d8.d continuation) {
      return new VolumeUpdater(this.$player, this.$volumeState, continuation);
   }

   /**
    * Each run goes through create, which builds a new instance holding the same player and state.
    */
   public Object invoke(Object scope, Object continuation) {
      return ((VolumeUpdater)this.create((w8.c0_2) scope, (d8.d) continuation)).invokeSuspend(z7.m_2.a);
   }

   public final Object invokeSuspend(Object result) {
      h6.c0_2.Y0(result);
      // Silence the player while the state says muted.
      float volume = PlayerVolume.isMuted(this.$volumeState) ? 0.0F : 1.0F;
      this.$player.setVolume(volume);
      return z7.m_2.a;
   }
}
