/*
 * Forwards touch events on a view to a GestureDetector. The detector's GestureListener gets this
 * object, through which recognized gestures can reach the PlayerController host.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.widget.GestureListener;

public final class GestureTouchListener implements View.OnTouchListener {
    public final PlayerController host;
    public final GestureDetector detector;

    /**
     * The boolean parameter is not read.
     */
    public GestureTouchListener(PlayerController host, Context c, boolean unused) {
        this.host = host;

        this.detector = new GestureDetector(c, new GestureListener(this));
    }

    public boolean handleTouch(View v, MotionEvent event) {
        // Returns the detector's verdict, which tells the view whether the event was consumed.
        return this.detector.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.handleTouch(v, event);
    }
}
