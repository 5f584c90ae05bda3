package app.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Status colours defined on their own, apart from LightColors and DarkColors.
 */
public abstract class BrandColors {
    public static final long success = ColorKt.Color(4278361054L);

    static {
        ColorKt.Color(4286499048L);
    }

    public static final long warning = ColorKt.Color(4294514816L);
    public static final long info = ColorKt.Color(4278237820L);
    public static final long caution = ColorKt.Color(4294956032L);
    public static final long alert = ColorKt.Color(4294189358L);
}
