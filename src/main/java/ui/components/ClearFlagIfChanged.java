package ui.components;

import androidx.compose.runtime.MutableState;

/**
 * The target is captured at launch, but it is compared against the holder's state when the block
 * runs.
 */
public final class ClearFlagIfChanged extends f8.h implements l8.e {
   public final MutableState<Boolean> $flagState;
   public final Object $target;

   public ClearFlagIfChanged(Object target, MutableState flagState, d8.d continuation) {
      super(2, continuation);
      this.$target = target;
      this.$flagState = flagState;
   }

   public final d8.d create(Object value, d8.d continuation) {
      return new ClearFlagIfChanged(this.$target, this.$flagState, continuation);
   }

   public Object invoke(Object scope, Object continuation) {
      return ((ClearFlagIfChanged)this.create((w8.c0_2) scope, (d8.d) continuation)).invokeSuspend(z7.m_2.a);
   }

   public final Object invokeSuspend(Object result) {
      h6.c0_2.Y0(result);
      // Reset the flag once the shared state no longer holds the target.
      if (!h6.c0_2.l(SharedStateHolder.getState(), this.$target)) {
         // This only ever clears the flag; it never sets it back to true.
         this.$flagState.setValue(Boolean.FALSE);
      }

      return z7.m_2.a;
   }
}
