// Stand-in for com.yalantis:ucrop (com.yalantis.ucrop.view.GestureCropImageView); the registry
// doesn't serve a usable ucrop. Only the members the app's code uses: the image matrix scale and
// translation, and an animated zoom to a point.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose picture is moved and zoomed through its image matrix. */
public class GestureCropImageView extends AppCompatImageView {

    private static final float DEFAULT_MAX_SCALE_MULTIPLIER = 10.0f;
    private static final int DEFAULT_DOUBLE_TAP_ZOOM_DURATION = 200;

    private final Matrix currentImageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private int doubleTapScaleSteps = 5;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /** The scale factor of the picture now. */
    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /** The largest scale a zoom may reach: ten times the scale the picture had at its fit size. */
    public float getMaxScale() {
        return getMinScale() * DEFAULT_MAX_SCALE_MULTIPLIER;
    }

    /** The scale a double tap zooms to: one step of the way from the current scale to the maximum. */
    public float getDoubleTapTargetScale() {
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / doubleTapScaleSteps);
    }

    /** Moves the picture by the given distances in pixels. */
    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentImageMatrix);
        }
    }

    /** Multiplies the scale by deltaScale around (px, py) unless that passes the maximum. */
    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale > 0 && getCurrentScale() * deltaScale <= getMaxScale()) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(currentImageMatrix);
        }
    }

    /** Animates the scale to {@code scale} around (centerX, centerY) over durationMs. */
    public void zoomImageToPosition(float scale, float centerX, float centerY, long durationMs) {
        if (scale > getMaxScale()) {
            scale = getMaxScale();
        }
        final float oldScale = getCurrentScale();
        final float deltaScale = scale - oldScale;
        post(new ZoomImageToPosition(this, durationMs, oldScale, deltaScale, centerX, centerY));
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (matrix != currentImageMatrix) {
            currentImageMatrix.set(matrix);
        }
    }

    private float getMinScale() {
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return 1.0f;
        }
        float widthScale = getWidth() / (float) getDrawable().getIntrinsicWidth();
        float heightScale = getHeight() / (float) Math.max(1, getDrawable().getIntrinsicHeight());
        return Math.min(widthScale, heightScale);
    }

    /** Steps the zoom on each frame until durationMs has passed (ease-out cubic). */
    private static final class ZoomImageToPosition implements Runnable {
        private final GestureCropImageView view;
        private final long durationMs;
        private final long startTime;
        private final float oldScale;
        private final float deltaScale;
        private final float destX;
        private final float destY;

        ZoomImageToPosition(GestureCropImageView view, long durationMs, float oldScale, float deltaScale, float destX, float destY) {
            this.view = view;
            this.startTime = System.currentTimeMillis();
            this.durationMs = durationMs <= 0 ? DEFAULT_DOUBLE_TAP_ZOOM_DURATION : durationMs;
            this.oldScale = oldScale;
            this.deltaScale = deltaScale;
            this.destX = destX;
            this.destY = destY;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float currentMs = Math.min(durationMs, now - startTime);
            float t = currentMs / durationMs - 1.0f;
            float newScale = oldScale + deltaScale * (t * t * t + 1.0f);
            float current = view.getCurrentScale();
            if (current != 0) {
                view.postScale(newScale / current, destX, destY);
            }
            if (currentMs < durationMs) {
                view.post(this);
            }
        }
    }
}
