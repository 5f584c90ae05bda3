/*
 * Gives a press effect to an image in the feed by shrinking it when a finger goes down. It does
 * not consume the touch.
 */
package app.feed2;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public final class ScaleOnTouchListener implements View.OnTouchListener {

    public final FeedAdapter owner;
    public final ImageView view;

    public ScaleOnTouchListener(FeedAdapter adapter, ImageView imageView) {
        owner = adapter;
        view = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN starts the effect: a linear scale from full size to 80% around the
        // centre over 175 ms. With no fill-after, the view returns to full size when the animation
        // ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Shrink the image around its centre when pressed
            Animation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(175L);
            animation.setInterpolator(new LinearInterpolator());
            view.startAnimation(animation);
        }
        // Returning false leaves the event unconsumed, so the view's click and long-click handling
        // still runs.
        return false;
    }
}
