package ui.components;

import app.navigation.DismissAllEvent;
import app.navigation.DismissEvent;
import app.navigation.NavFlows;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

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
         Intrinsics.checkNotNullParameter((Function0)target, "$onDismiss");
         ((Function0)target).invoke();
         NavFlows.INSTANCE.getNavEventChannel().tryEmit(new DismissAllEvent(payload));
         break;
      default:
         // The dispatcher's own runnable reports the position to its listener; its listener is
         // private, so the report goes through the dispatcher, which posts it to that listener.
         ((AudioRendererEventListener.EventDispatcher)target).positionAdvancing(payload);
         break;
      case 0:
         Intrinsics.checkNotNullParameter((Function0)target, "$onDismiss");
         ((Function0)target).invoke();
         NavFlows.INSTANCE.getNavEventChannel().tryEmit(new DismissEvent(payload));
      }

   }
}
