package app.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.balysv.materialripple.MaterialRippleLayout;
import com.yalantis.ucrop.view.GestureCropImageView;

import app.ui.GestureTouchListener;
import app.ui.PlayerController;

import crop.DoubleTapZoomRunnable;

import gesture.TapState;
import gesture.TapType;

import image.ImageViewHelper;

/**
 * The kind selects the wrapped target: 0 ripple layout, 1 tap state, 2 crop view,
 * 3 touch listener, 4 image helper.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public int kind;
    public final Object target;

    /**
     * Kind 2: double tap zooms and scroll pans the crop view.
     */
    public GestureListener(GestureCropImageView target) {
        this(target, 2);
    }

    /**
     * Kind 3: taps control playback on the host's player.
     */
    public GestureListener(GestureTouchListener target) {
        this(target, 3);
    }

    public GestureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        switch (kind) {
            case 0:
            case 1:
            default:
                return super.onDoubleTap(e);

            // The zoom target is capped at the max scale. The runnable gets the start scale and
            // the remaining delta. Example: current 1.0, target 3.0, max 2.5 gives a delta of 1.5.
            // It is kept in view.E.
            case 2:
                GestureCropImageView view = (GestureCropImageView) target;
                float x = view.getDoubleTapTargetScale();
                float x2 = e.getX();
                float y = e.getY();
                float max = view.getMaxScale();
                if (x > max) {
                    x = max;
                }
                float currentScale = view.getCurrentScale();
                view.post(view.E = new DoubleTapZoomRunnable(view, currentScale, x - currentScale, x2, y));
                return super.onDoubleTap(e);

            // A double tap only resumes playback and never pauses it. Visibility 8 is View.GONE.
            case 3:
                PlayerController player = ((GestureTouchListener) target).host;
                if (!player.playback.getPlayWhenReady()) {
                    player.playback.setPlayWhenReady(true);
                    player.playIcon.setVisibility(8);
                }
                return super.onDoubleTap(e);
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        switch (kind) {
            // Clears P at the start of every gesture, so only a long press within the same gesture
            // can block the click.
            case 0:
                ((MaterialRippleLayout) target).P = false;
                return super.onDown(e);

            // GestureDetector delivers the later events of a gesture only if onDown returns true.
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
                    // Only the dominant axis is tested. Its distance must exceed 100 px and its
                    // velocity 100 px/s. Example: dx 150, dy 40 and vx 200 is a fling; dx 150 and
                    // vx 80 is not.
                    if ((Math.abs(diffX) > Math.abs(diffY)) ? (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) : (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100)) {
                        ((GestureTouchListener) target).getClass();
                        return true;
                    }
                } catch (Exception exception) {
                    // Any exception is printed, and the fling is reported as unhandled.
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
            case 0:
                MaterialRippleLayout layout = (MaterialRippleLayout) target;
                // P records whether E consumed the long click; RippleClickRunnable reads it.
                if (layout.P = layout.E.performLongClick()) {
                    if (layout.e_2) layout.e(null);
                    layout.b();
                }
                break;
            case 1:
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
                ((GestureCropImageView) target).b(-distanceX, -distanceY);
                return true;

            default:
                return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        switch (kind) {
            case 1:
                TapState tapState = (TapState) target;
                tapState.detected = true;
                tapState.gesture = TapType.TAP;
                return true;

            // Toggles playback. Pausing shows the icon (visibility 0) and makes the overlay fully
            // opaque.
            case 3:
                PlayerController player = ((GestureTouchListener) target).host;
                if (!player.playback.getPlayWhenReady()) {
                    player.playback.setPlayWhenReady(true);
                    player.playIcon.setVisibility(8);
                } else {
                    player.playIcon.setVisibility(0);
                    player.playback.setPlayWhenReady(false);
                    player.overlay.setAlpha(1.0f);
                }
                return super.onSingleTapUp(e);

            default:
                return super.onSingleTapUp(e);
        }
    }
}
