/*
 * Lets a user zoom and pan the picture of an ImageView through its image matrix. baseMatrix fits
 * the drawable to the view, suppMatrix collects pinches, drags and double taps, and apply() joins
 * them into drawMatrix after pulling the picture back against the view's edges. fit() rebuilds the
 * base and drops any zoom, both at construction and on each size change.
 */
package app.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.ui.widget.GestureListener;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, pinched between 1x and 4x,
 * panned while zoomed, and a double tap toggles 1x / 2x. Long presses go to GestureListener kind 4.
 */
public final class ImageViewHelper {

    /** Zooming is on for every helper while this is set. */
    public static boolean enabled = true;

    /**
     * Upper bound of the zoom held in suppMatrix; onScale keeps that zoom between 1 and this
     * value.
     */
    private static final float MAX_SCALE = 4.0f;

    public final ImageView imageView;
    /**
     * Maps the drawable onto the view at no zoom; apply() rebuilds drawMatrix as this matrix
     * followed by suppMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Clamps the step so the zoom stops at a bound: at 3x a factor of 1.5
                        // would give 4.5, so it becomes 4/3.
                        if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                        if (scale * factor < 1.0f) factor = 1.0f / scale;
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        GestureDetector longPressDetector = new GestureDetector(imageView.getContext(), new GestureListener(this, 4));
        GestureDetector panDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll's distances are the previous position minus the current one, so they
                // are negated to move the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The factor is relative to the current zoom: at 3x it is 1/3, and the picture
                // returns to 1x around the tap point.
                float target = getScale() > 1.0f ? 1.0f : 2.0f;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }
        });

        imageView.setOnTouchListener((v, event) -> {
            if (!enabled) {
                return false;
            }
            longPressDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            // Panning is skipped while a pinch runs, so two fingers don't both scale and drag the
            // picture.
            if (!scaleDetector.isInProgress()) {
                panDetector.onTouchEvent(event);
            }
            return true;
        });
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a size change refits, because fit() resets the user's zoom.
            if (r - l != or - ol || b - t != ob - ot) {
                fit();
            }
        });
        fit();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The picture centred inside the view (as FIT_CENTER), with no zoom. */
    private void fit() {
        Drawable d = imageView.getDrawable();
        int w = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int h = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable or a laid-out size there is nothing to fit yet.
        if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        apply();
    }

    /** Keeps the zoomed picture over the view's edges, then draws it. */
    private void apply() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float width = imageView.getWidth(), height = imageView.getHeight();
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred: 800 wide at left 50 in a 1000-wide view
        // gives dx 50. A wider one is shifted only to close a gap at an edge.
        if (rect.width() <= width) dx = (width - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < width) dx = width - rect.right;
        if (rect.height() <= height) dy = (height - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < height) dy = height - rect.bottom;
        // The shift is stored in suppMatrix too, so the next gesture starts from the corrected
        // position.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(drawMatrix);
    }
}
