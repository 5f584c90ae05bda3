/*
 * Shows a drawable through an image matrix so it can be pinched and panned. fitToView builds the
 * zoom-1 matrix and the fitted picture size whenever the view gets a new non-zero size or a new
 * drawable. The scale listener multiplies scale and the matrix together, then fixTranslation
 * clamps the offset. scale, imageWidth/imageHeight and viewWidth/viewHeight are shared by these
 * steps, so the matrix and scale must be changed together.
 */
package ir.tallarel.network.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.sheet.TouchHandler;

/**
 * An image view that can be pinched (1x to 3x) and dragged while zoomed. TouchHandler kind 2 does
 * the drag and tap part of the touch handling; the pinch goes through gestureDetector. mode is 0
 * (none), 1 (drag) or 2 (zoom).
 */
public class TouchImageView extends AppCompatImageView {

    public Matrix matrix = new Matrix();
    public int mode = 0;
    public PointF last = new PointF();
    public PointF start = new PointF();
    public float minScale = 1.0f;
    public float maxScale = 3.0f;
    /**
     * Scratch buffer that fixTranslation fills from the matrix on each call, reused rather than
     * allocated per gesture.
     */
    public float[] values = new float[9];
    public int viewWidth, viewHeight;
    /** The current zoom over the fitted size. */
    public float scale = 1.0f;
    /** The picture's size at zoom 1, in view pixels. */
    public float imageWidth, imageHeight;
    /**
     * Last size fitToView ran for, so a remeasure at an unchanged size leaves the zoom alone.
     */
    public int oldMeasuredWidth, oldMeasuredHeight;
    public ScaleGestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        gestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mode = 2;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp rewrites factor so the matrix gets only the part that stays in range:
                // at scale 2.5 a factor of 1.5 would give 3.75, so scale becomes 3 and factor 3 /
                // 2.5 = 1.2.
                float factor = detector.getScaleFactor();
                float origScale = scale;
                scale *= factor;
                if (scale > maxScale) {
                    scale = maxScale;
                    factor = maxScale / origScale;
                } else if (scale < minScale) {
                    scale = minScale;
                    factor = minScale / origScale;
                }
                // While the zoomed picture still fits the view in either direction, zoom about the
                // view centre; once it overflows both ways, zoom about the fingers.
                if (imageWidth * scale <= viewWidth || imageHeight * scale <= viewHeight) {
                    matrix.postScale(factor, factor, viewWidth / 2f, viewHeight / 2f);
                } else {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                fixTranslation();
                return true;
            }
        });
        // The image matrix is only used for drawing under the MATRIX scale type.
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchHandler(this, 2));
    }

    /** Pulls the picture back so no gap shows at an edge (or centres it when it is smaller). */
    public void fixTranslation() {
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float fixX = fixTrans(transX, viewWidth, imageWidth * scale);
        float fixY = fixTrans(transY, viewHeight, imageHeight * scale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    /**
     * Returns the shift that brings trans into the allowed range. For a 1000 px view and 1500 px
     * content the range is -500 to 0, so trans -600 gives 100 and trans 20 gives -20. Content no
     * larger than the view must lie wholly inside it.
     */
    private static float fixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skips a zero size and an unchanged one; a zoomed picture (scale not 1) is not refitted,
        // though the new size is still recorded.
        if ((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        oldMeasuredWidth = viewWidth;
        oldMeasuredHeight = viewHeight;
        if (scale == 1) {
            fitToView();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // matrix is null if this runs from the superclass constructor, since field initializers
        // run after super(). viewWidth is 0 until onMeasure, which then does the fit.
        if (matrix != null && viewWidth > 0) {
            scale = 1.0f;
            fitToView();
        }
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }
        int bmWidth = drawable.getIntrinsicWidth();
        int bmHeight = drawable.getIntrinsicHeight();
        // Fits the whole picture inside the view. For a 1080x1920 view and a 540x540 picture, fit
        // is min(2, 3.56) = 2, leaving 0 and 840 px spare, so it shifts down by 420 and imageWidth
        // and imageHeight become 1080.
        float fit = Math.min((float) viewWidth / bmWidth, (float) viewHeight / bmHeight);
        matrix.setScale(fit, fit);
        float redundantX = viewWidth - fit * bmWidth;
        float redundantY = viewHeight - fit * bmHeight;
        matrix.postTranslate(redundantX / 2, redundantY / 2);
        imageWidth = viewWidth - redundantX;
        imageHeight = viewHeight - redundantY;
        setImageMatrix(matrix);
    }
}
