package app.theme;

import androidx.compose.ui.graphics.ColorKt;

/** Palette with dark text on a white background. */
public abstract class DarkColors {
    public static final long accent = ColorKt.Color(4289378498L);

    public static final long background = ColorKt.Color(4294967295L);

    /**
     * This matches divider.
     */
    public static final long border = ColorKt.Color(4293915636L);

    /**
     * This is the same value as background and surface, so disabled elements show no fill
     * contrast.
     */
    public static final long disabled = ColorKt.Color(4294967295L);

    public static final long divider = ColorKt.Color(4293915636L);

    public static final long error = ColorKt.Color(4294967295L);

    public static final long like = ColorKt.Color(1711276032);

    public static final long repost = ColorKt.Color(4293388778L);

    public static final long surface = ColorKt.Color(4294967295L);

    public static final long surfaceSecondary = ColorKt.Color(4294441465L);

    public static final long textPrimary = ColorKt.Color(4279178265L);

    public static final long textSecondary = ColorKt.Color(4283655281L);

    /**
     * This shares the value of textPrimary.
     */
    public static final long warning = ColorKt.Color(4279178265L);
}
