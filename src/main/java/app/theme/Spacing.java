package app.theme;

import androidx.compose.ui.unit.Dp;

/** Shared spacing scale. */
public abstract class Spacing {

    static {
        Dp.constructor_impl(2);
    }

    /**
     * The named steps rise by 4 dp at a time, from spacingSm at 4 dp to spacingXxxl at 24 dp.
     */
    public static final float spacingSm = Dp.constructor_impl(4);

    public static final float spacingMd = Dp.constructor_impl(8);
    public static final float spacingLg = Dp.constructor_impl(12);
    public static final float spacingXl = Dp.constructor_impl(16);
    public static final float spacingXxl = Dp.constructor_impl(20);
    public static final float spacingXxxl = Dp.constructor_impl(24);

    static {
        Dp.constructor_impl(32);
        Dp.constructor_impl(40);
        Dp.constructor_impl(16);
    }

    /**
     * These are named by their dp value rather than by the size scale. All three are larger than
     * spacingXxxl.
     */
    public static final float spacing40 = Dp.constructor_impl(40);
    public static final float spacing72 = Dp.constructor_impl(72);
    public static final float spacing56 = Dp.constructor_impl(56);

    static {
        Dp.constructor_impl(56);
        Dp.constructor_impl(56);
    }

    public static float getSpacing40() {
        return spacing40;
    }

    public static float getSpacingXl() {
        return spacingXl;
    }

    public static float getSpacingLg() {
        return spacingLg;
    }

    public static float getSpacingMd() {
        return spacingMd;
    }
}
