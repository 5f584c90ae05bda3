/*
 * Gesture callback shared by several RecyclerView touch listeners, with action telling which
 * listener type the owner is. onSingleTapUp always returns true, which makes the owning
 * GestureDetector report a tap from onTouchEvent, and the touch listeners act on the row under the
 * finger on that signal. onLongPress finds the row under the press and looks up its adapter
 * position for the matching owner type.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int action;
    public final RecyclerView.OnItemTouchListener listener;
    public final RecyclerView recyclerView;

    public LongPressGestureListener(RecyclerView.OnItemTouchListener listener, RecyclerView recyclerView, int action) {
        this.action = action;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        View child;
        // Each action number must match the owner type passed in: 0 ItemClickTouchListener, 1
        // RecyclerItemClickListener2, 2 RecyclerTouchListener, 3 RecyclerItemClickListener3, any
        // other RecyclerItemClickListener. A mismatch throws ClassCastException on a long press
        // over a row.
        switch (this.action) {
            case 0: {
                child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                // The checks run before the position lookup, so a press over empty space, or on an
                // owner without a listener, skips it.
                if (child != null && ((ItemClickTouchListener) this.listener).listener != null) {
                    this.recyclerView.getChildAdapterPosition(child);
                }
                break;
            }
            case 1: {
                child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ((RecyclerItemClickListener2) this.listener).listener != null) {
                    this.recyclerView.getChildAdapterPosition(child);
                }
                break;
            }
            case 2: {
                child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ((RecyclerTouchListener) this.listener).owner != null) {
                    this.recyclerView.getChildAdapterPosition(child);
                }
                break;
            }
            case 3: {
                child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ((RecyclerItemClickListener3) this.listener).listener != null) {
                    this.recyclerView.getChildAdapterPosition(child);
                }
                break;
            }
            default: {
                child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && ((RecyclerItemClickListener) this.listener).listener != null) {
                    this.recyclerView.getChildAdapterPosition(child);
                }
                break;
            }
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent return true for the up event that ends
        // a single tap.
        return true;
    }
}
