/*
 * ImageView that measures itself to fit the drawable's aspect ratio within the sizes offered by
 * the measure specs. It keeps whichever side the proportions allow at full size and scales the
 * other side to match.
 */
package ir.tallarel.network.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        // If the drawable's intrinsic height is not positive, its ratio is 0, and likewise for the
        // view's ratio when the offered height is 0.
        float drawableRatio = intrinsicHeight > 0 ? (float) intrinsicWidth / intrinsicHeight : 0.0f;
        float viewRatio = size2 > 0 ? (float) size / size2 : 0.0f;
        // For a 400x200 drawable (ratio 2.0) in a 300x300 spec, height becomes 200*300/400 = 150,
        // giving 300x150. For a 100x400 drawable (0.25), width becomes 100*300/400 = 75. Integer
        // division truncates the result.
        if (drawableRatio >= viewRatio) {
            size2 = (intrinsicHeight * size) / intrinsicWidth;
        } else {
            size = (intrinsicWidth * size2) / intrinsicHeight;
        }
        setMeasuredDimension(size, size2);
    }
}
