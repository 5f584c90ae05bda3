/*
 * Turns gestures on a RecyclerView into item clicks by adapter position. Each touch event that
 * lands on a child goes to a GestureDetector. When the detector reports a handled gesture, the
 * delegate listener gets that child's position.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;

public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
   public final DelegateClickListener listener;
   public final GestureDetector gestureDetector;

   @Override
   public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
   }

   @Override
   public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
   }

   @Override
   public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
      View childView = view.findChildViewUnder(e.getX(), e.getY());
      // The detector sees only events over a child and only when a listener is set, because of the
      // short-circuit order. The position can be RecyclerView.NO_POSITION for a child being
      // removed.
      if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
         this.listener.onItemClick(view.getChildAdapterPosition(childView));
      }

      // It never intercepts, so scrolling and the children's own touch handling go on as normal,
      // and onTouchEvent is never reached.
      return false;
   }

   public RecyclerItemClickListener(FragmentActivity context, RecyclerView recyclerView, DelegateClickListener listener) {
      this.listener = listener;
      this.gestureDetector = new GestureDetector(context, new LongPressGestureListener(this, recyclerView, 4));
   }
}
