/*
 * Turns taps on RecyclerView rows into adapter positions for a DelegateClickListener. Every event
 * is fed to a GestureDetector built around LongPressGestureListener. When the detector reports the
 * event as handled and a child lies under the touch point, that child's adapter position is passed
 * to the listener.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.http2.DelegateClickListener;

/**
 * Reports item taps without consuming touches (LongPressGestureListener kind 3 decides what is a
 * tap). The RecyclerView and its children still receive every event.
 */
public final class RecyclerItemClickListener3 implements RecyclerView.OnItemTouchListener {
    public final DelegateClickListener listener;
    public final GestureDetector gestureDetector;

    public RecyclerItemClickListener3(Context context, RecyclerView recyclerView, DelegateClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new LongPressGestureListener(this, recyclerView, 3));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector is only fed while a child is under the point and a listener is set, because
        // of the short-circuit order, so touches in empty space never reach it.
        if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
            this.listener.onItemClick(view.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
