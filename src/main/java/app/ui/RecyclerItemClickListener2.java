/*
 * Touch listener that turns gestures on RecyclerView rows into item clicks, reporting the adapter
 * position of the row under the touch to a DelegateClickListener.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;

public final class RecyclerItemClickListener2 implements RecyclerView.OnItemTouchListener {
    public final DelegateClickListener listener;
    public final GestureDetector gestureDetector;

    public RecyclerItemClickListener2(FragmentActivity fragmentActivity, RecyclerView recyclerView, DelegateClickListener delegateClickListener) {
        this.listener = delegateClickListener;
        this.gestureDetector = new GestureDetector(fragmentActivity, new LongPressGestureListener(this, recyclerView, 1));
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The gesture detector only sees events that land on a child while a listener is set;
        // getChildAdapterPosition can return RecyclerView.NO_POSITION for a row whose position
        // isn't known.
        if (!(findChildViewUnder == null || this.listener == null || !this.gestureDetector.onTouchEvent(motionEvent))) {
            this.listener.onItemClick(recyclerView.getChildAdapterPosition(findChildViewUnder));
        }
        // Never intercepts, so the RecyclerView keeps handling scrolls and the empty onTouchEvent
        // below is not reached.
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }
}
