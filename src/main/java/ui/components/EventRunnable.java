package ui.components;

import app.navigation.DismissAllEvent;
import app.navigation.DismissEvent;
import app.navigation.NavFlows;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class EventRunnable implements Runnable {
   public final Object target;
   public final long payload;
   public final int $id;

   public EventRunnable(Object target, long payload, int id) {
      this.$id = id;
      this.target = target;
      this.payload = payload;
   }

   public void run() {
      int id = this.$id;
      long payload = this.payload;
      Object target = this.target;
      // Id 0 posts DismissEvent and id 1 posts DismissAllEvent; both invoke the callback first.
      // Any other id casts target to an audio EventDispatcher.
      switch(id) {
      case 1:
         // For ids 0 and 1, target must be the dismiss callback, or the cast fails.
         h6.c0_2.A((l8.a_2)target, "$onDismiss");
         ((l8.a_2)target).invoke();
         NavFlows.navEventChannel.d(new DismissAllEvent(payload));
         break;
      default:
         AudioRendererEventListener.EventDispatcher.h((AudioRendererEventListener.EventDispatcher)target, payload);
         break;
      case 0:
         h6.c0_2.A((l8.a_2)target, "$onDismiss");
         ((l8.a_2)target).invoke();
         NavFlows.navEventChannel.d(new DismissEvent(payload));
      }

   }
}
