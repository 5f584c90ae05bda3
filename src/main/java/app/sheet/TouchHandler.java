/*
 * Handles touches for three kinds of target: kind 0 consumes every event, kind 1 plays a shrink
 * animation on a ViewItemFragment's like icon, and any other kind pans a TouchImageView. The image
 * branch shares start, last, mode and matrix with the view, and applies the matrix and redraws on
 * every event.
 */
package app.sheet;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import app.ui.ViewItemFragment;

import ir.tallarel.network.view.TouchImageView;

public final class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Returning true stops the event here, so the view's own touch and click handling
                // never runs.
                return true;
            case 1:
                // Only action 0 animates, and false is returned either way so the view still
                // handles the touch itself, including its click.
                if (motionEvent.getAction() != 0) {
                    return false;
                }
                View likeIcon = ((ViewItemFragment) target).likeIcon;
                // The icon shrinks to 80% on both axes over 175 ms, with pivot values 0.5 on each
                // axis.
                Animation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(175);
                scaleAnimation.setInterpolator(new LinearInterpolator());
                likeIcon.startAnimation(scaleAnimation);
                return false;
            default:
                TouchImageView touchImageView = (TouchImageView) target;
                // The gesture detector sees every event before the pan and click logic below.
                touchImageView.gestureDetector.onTouchEvent(motionEvent);
                PointF touchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                int action = motionEvent.getAction();
                PointF start = touchImageView.start;
                PointF last = touchImageView.last;
                if (action != 0) {
                    if (action != 1) {
                        if (action != 2) {
                            if (action == 6) {
                                touchImageView.mode = 0;
                            }
                        } else if (touchImageView.mode == 1) {
                            float deltaX = touchPoint.x - last.x;
                            float deltaY = touchPoint.y - last.y;
                            // no horizontal or vertical panning while the image fits the view
                            float scaledWidth = touchImageView.scale * touchImageView.imageWidth;
                            // Scale 2 and imageWidth 300 give 600 against a viewWidth of 500, so
                            // horizontal panning stays on; an imageHeight of 200 gives 400 against
                            // a viewHeight of 800, so deltaY becomes 0.
                            float viewWidth = touchImageView.viewWidth;
                            if (scaledWidth <= viewWidth) {
                                deltaX = 0.0f;
                            }
                            float scaledHeight = touchImageView.imageHeight * touchImageView.scale;
                            float viewHeight = touchImageView.viewHeight;
                            if (scaledHeight <= viewHeight) {
                                deltaY = 0.0f;
                            }
                            touchImageView.matrix.postTranslate(deltaX, deltaY);
                            // last is updated after fixTranslation, so each move event pans only
                            // by the distance since the previous one.
                            touchImageView.fixTranslation();
                            last.set(touchPoint.x, touchPoint.y);
                        }
                    } else {
                        touchImageView.mode = 0;
                        // Movement under 3 pixels on both axes counts as a tap: from a start of
                        // (100, 100), a release at (102, 101) clicks and one at (104, 100) does
                        // not.
                        int movedX = (int) Math.abs(touchPoint.x - start.x);
                        int movedY = (int) Math.abs(touchPoint.y - start.y);
                        if (movedX < 3 && movedY < 3) {
                            touchImageView.performClick();
                        }
                    }
                } else {
                    // Action 0 resets last and start to the touch point and sets mode 1, which the
                    // move branch needs before it pans.
                    last.set(touchPoint);
                    start.set(last);
                    touchImageView.mode = 1;
                }
                touchImageView.setImageMatrix(touchImageView.matrix);
                touchImageView.invalidate();
                return true;
        }
    }
}
