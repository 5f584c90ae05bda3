package app.theme;

import androidx.compose.ui.unit.Dp;

/** Shared size constants. */
public abstract class ComponentSizes {
    public static final float maxHeight = Dp.constructor_impl(999);
    public static final float cornerRadius = Dp.constructor_impl(12);

    static {
        Dp.constructor_impl(18);
        Dp.constructor_impl(16);
        Dp.constructor_impl(999);
    }

    public static final float maxWidth = Dp.constructor_impl(999);

    /**
     * Only maxHeight has an accessor; maxWidth and cornerRadius are read directly as fields.
     */
    public static float getMaxHeight() {
        return maxHeight;
    }
}
