/*
 * On disposal, clears SharedStateHolder's state to null only if it still holds the captured value,
 * leaving any newer value alone.
 */
package ui.components;

import androidx.compose.runtime.DisposableEffectResult;

public final class StateClearer implements DisposableEffectResult {
   public final Object value;

   public StateClearer(Object value) {
      this.value = value;
   }

   public void dispose() {
      if (kotlin.jvm.internal.Intrinsics.areEqual(SharedStateHolder.getState(), this.value)) {
         SharedStateHolder.state.setValue(null);
      }

   }
}
