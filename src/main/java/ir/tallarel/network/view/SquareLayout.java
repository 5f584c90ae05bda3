/*
 * RelativeLayout that passes its width spec as both measure specs, so its height follows its
 * width.
 */
package ir.tallarel.network.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.RelativeLayout, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, and the children are laid out within a square sized from the
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
