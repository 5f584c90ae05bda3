/*
 * Turns taps on RecyclerView rows into onItemClick calls with the row's adapter position. It
 * relies on a GestureDetector whose LongPressGestureListener (action 0) reports a completed single
 * tap.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;

public final class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {
    public final DelegateClickListener listener;
    public final GestureDetector detector;

    public ItemClickTouchListener(FragmentActivity activity, RecyclerView recyclerView, final DelegateClickListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(activity, new LongPressGestureListener(this, recyclerView, 0));
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because the detector is evaluated last, events over empty space or arriving while
        // listener is null never reach it.
        if (child != null && this.listener != null && this.detector.onTouchEvent(e)) {
            this.listener.onItemClick(rv.getChildAdapterPosition(child));
        }

        // Returning false lets the RecyclerView and its children keep handling every event,
        // including scrolling.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
