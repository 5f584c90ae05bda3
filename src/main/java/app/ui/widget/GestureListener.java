/*
 * Adapts GestureDetector callbacks to one of several targets. In each callback the kind field
 * picks the cast and the action, and any kind a callback doesn't handle falls back to the
 * SimpleOnGestureListener default. Kind 2 pans a crop view on scroll and zooms it on double tap.
 * Kind 3 makes single taps toggle the host player between playing and paused, while double taps
 * only resume it. Kind 1 records the tap or long press in a TapState.
 */
package app.ui.widget;

import android.view.View;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yalantis.ucrop.view.GestureCropImageView;

import app.ui.GestureTouchListener;
import app.ui.PlayerController;

import gesture.TapState;
import gesture.TapType;

import app.photo.ImageViewHelper;

/**
 * The kind selects the wrapped target: 1 tap state, 2 crop view, 3 touch listener, 4 image
 * helper. (Kind 0, the ripple layout's long-press listener, is MaterialRippleLayout's own code.)
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Not final, so behaviour can change after construction; every callback reads it afresh.
     */
    public int kind;
    public final Object target;

    public GestureListener(GestureCropImageView target) {
        this(target, 2);
    }

    public GestureListener(GestureTouchListener target) {
        this(target, 3);
    }

    /**
     * Neither value is checked, so the target must have the type its kind casts to, or a
     * ClassCastException follows on the first matching callback.
     */
    public GestureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Kinds 0 and 1, and any unlisted value, only return the superclass result, which is false
        // by default.
        switch (kind) {
            case 0:
            case 1:
            default:
                return super.onDoubleTap(e);

            // The zoom target is capped at the max scale, and the view animates from the current
            // scale to it around the tap point over 200 ms.
            case 2:
                GestureCropImageView view = (GestureCropImageView) target;
                float x = view.getDoubleTapTargetScale();
                float x2 = e.getX();
                float y = e.getY();
                float max = view.getMaxScale();
                // Example: a target scale of 5 with a max of 3 zooms to 3, and a target at or
                // below the max is used as is.
                if (x > max) {
                    x = max;
                }
                view.zoomImageToPosition(x, x2, y, 200);
                return super.onDoubleTap(e);

            // A double tap only resumes playback and never pauses it.
            case 3:
                // Kind 3 reaches the player through the host field of the touch listener.
                PlayerController player = ((GestureTouchListener) target).host;
                if (!player.player.getPlayWhenReady()) {
                    player.player.setPlayWhenReady(true);
                    player.playButton.setVisibility(View.GONE);
                }
                // The action runs first, and the superclass result is still returned.
                return super.onDoubleTap(e);
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        switch (kind) {
            // Kind 3 claims every down event with true, while the superclass default returns
            // false.
            case 3:
                return true;

            default:
                return super.onDown(e);
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (kind) {
            case 3:
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Only the dominant axis is tested: both the travel and the velocity along it
                    // must exceed 100 (pixels, and pixels per second). Example: dx 150, dy 40 and
                    // vx 300 count, but dx 150 with vx 50 does not.
                    if ((Math.abs(diffX) > Math.abs(diffY)) ? (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) : (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100)) {
                        ((GestureTouchListener) target).getClass();
                        // A qualifying fling is reported as handled, and nothing else in this
                        // branch acts on it.
                        return true;
                    }
                } catch (Exception exception) {
                    // An exception while reading the events is printed, and the fling is reported
                    // as unhandled.
                    exception.printStackTrace();
                }
                return false;

            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


    @Override
    public final void onLongPress(MotionEvent e) {
        switch (kind) {
            case 1:
                // Kind 1 stores the outcome in the TapState fields instead of acting on it.
                TapState tapState = (TapState) target;
                tapState.detected = true;
                tapState.gesture = TapType.LONG_TAP;
                break;
            case 3:
                ((GestureTouchListener) target).getClass();
                super.onLongPress(e);
                break;
            case 4:
                ImageViewHelper helper = (ImageViewHelper) target;
                boolean enabled = ImageViewHelper.enabled;
                helper.getClass();
                break;
            default:
                super.onLongPress(e);
                break;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (kind) {
            case 2:
                ((GestureCropImageView) target).postTranslate(-distanceX, -distanceY);
                return true;

            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        switch (kind) {
            case 1:
                // A single tap is recorded as TAP and consumed with true, which differs from the
                // long-press branch, whose callback returns nothing.
                TapState tapState = (TapState) target;
                tapState.detected = true;
                tapState.gesture = TapType.TAP;
                return true;

            case 3:
                // A single tap toggles playback. When paused, it plays and hides the button. When
                // playing, it pauses, shows the button and makes the overlay fully opaque.
                PlayerController player = ((GestureTouchListener) target).host;
                if (!player.player.getPlayWhenReady()) {
                    player.player.setPlayWhenReady(true);
                    player.playButton.setVisibility(View.GONE);
                } else {
                    player.playButton.setVisibility(View.VISIBLE);
                    player.player.setPlayWhenReady(false);
                    player.overlay.setAlpha(1.0f);
                }
                return super.onSingleTapUp(e);

            default:
                return super.onSingleTapUp(e);
        }
    }
}
