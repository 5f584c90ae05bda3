/*
 * Exposes three animatable values through one android.util.Property, with kind choosing the getter
 * and setter. This lets property animation drive a ripple's radius, a ripple's alpha, or an
 * ImageView's matrix.
 */
package app.ui.widget;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Kind 0 animates the ripple radius, kind 1 the ripple alpha, kind 2 an image matrix.
 */
public final class RippleProperty extends Property {

    public final int kind;
    /**
     * For kind 2 this is the one reused Matrix. For kinds 0 and 1 it holds the layout passed in,
     * but get and set act on their obj argument instead.
     */
    public final Object target;

    /**
     * The kind must be 0 or 1 here, since any other value takes the matrix branch and casts obj to
     * ImageView.
     */
    public RippleProperty(MaterialRippleLayout layout, Class cls, String str, int i) {
        super(cls, str);
        kind = i;
        target = layout;
    }

    public RippleProperty() {
        super(Matrix.class, "imageMatrixProperty");
        kind = 2;
        target = new Matrix();
    }

    @Override
    public final Object get(Object obj) {
        switch (kind) {
            case 0:
                return MaterialRippleLayout.a((MaterialRippleLayout) obj);
            case 1:
                return ((MaterialRippleLayout) obj).getRippleAlpha();
            default:
                ImageView imageView = (ImageView) obj;
                // Each get copies the view's matrix into the same shared Matrix and returns it,
                // overwriting the previous result, so a caller keeping a value must copy it.
                Matrix m = (Matrix) target;
                m.set(imageView.getImageMatrix());
                return m;
        }
    }

    @Override
    public final void set(Object obj, Object obj2) {
        switch (kind) {
            // Radius arrives boxed as a Float and alpha as an Integer, and any other box type
            // throws ClassCastException.
            case 0:
                ((MaterialRippleLayout) obj).setRadius(((Float) obj2).floatValue());
                return;
            case 1:
                ((MaterialRippleLayout) obj).setRippleAlpha(((Integer) obj2).intValue());
                return;
            default:
                ((ImageView) obj).setImageMatrix((Matrix) obj2);
                return;
        }
    }
}
