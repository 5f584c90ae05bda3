package app.theme;

import androidx.compose.ui.graphics.ColorKt;

/** Palette with light text on a near-black background. */
public abstract class LightColors {
    public static final long accent = ColorKt.Color(4284442221L);

    /**
     * This is the same value as surface, so surfaces only stand apart from the background through
     * borders or surfaceSecondary.
     */
    public static final long background = ColorKt.Color(4279045906L);

    public static final long border = ColorKt.Color(4281020470L);

    public static final long disabled = ColorKt.Color(4279178265L);

    public static final long divider = ColorKt.Color(4280428075L);

    public static final long error = ColorKt.Color(4294967295L);

    public static final long like = ColorKt.Color(2566914048L);

    public static final long repost = ColorKt.Color(4280691248L);

    public static final long surface = ColorKt.Color(4279045906L);

    public static final long surfaceSecondary = ColorKt.Color(4279769888L);

    public static final long textPrimary = ColorKt.Color(4293060072L);

    public static final long textSecondary = ColorKt.Color(4287337114L);

    /**
     * This is the same value as textPrimary, so warnings cannot be told apart by colour alone.
     */
    public static final long warning = ColorKt.Color(4293060072L);
}
