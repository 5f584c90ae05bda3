/*
 * Compose disposal handle that unregisters a lifecycle observer from its owner when the effect is
 * disposed.
 */
package ui.components;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverDisposer implements DisposableEffectResult {
   public final int $id;
   public final LifecycleEventObserver observer;
   public final LifecycleOwner owner;

   public LifecycleObserverDisposer(LifecycleOwner owner, LifecycleEventObserver observer, int id) {
      this.$id = id;
      this.owner = owner;
      this.observer = observer;
   }

   public void dispose() {
      int id = this.$id;
      LifecycleEventObserver observer = this.observer;
      LifecycleOwner owner = this.owner;
      // Every id value, unknown ones included, takes the same path: the observer is removed from
      // the owner's current lifecycle.
      switch(id) {
      case 0:
         owner.getLifecycle().removeObserver(observer);
         break;
      case 1:
         owner.getLifecycle().removeObserver(observer);
         break;
      default:
         owner.getLifecycle().removeObserver(observer);
      }

   }
}
