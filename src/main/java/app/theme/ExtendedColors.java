package app.theme;

import androidx.compose.material.b_2;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.platform.extensions.a_2;

/**
 * The full colour set for one theme, stored as packed Compose colour longs. Instances are
 * immutable and compare by value across all eighteen colours.
 */
public final class ExtendedColors {
    public final long chip;
    public final long buttonFilled;
    public final long buttonOnFilled;
    public final long buttonOnAccent;

    public final long background;
    public final long surface;
    public final long surfaceSecondary;
    public final long textPrimary;
    public final long textSecondary;
    public final long border;
    public final long divider;
    public final long accent;
    public final long like;
    public final long repost;
    public final long error;
    public final long warning;
    public final long disabled;
    public final long overlay;

    public final long getBackground() {
        return background;
    }

    public final long getSurface() {
        return surface;
    }

    public final long getSurfaceSecondary() {
        return surfaceSecondary;
    }

    public final long getTextPrimary() {
        return textPrimary;
    }

    public final long getTextSecondary() {
        return textSecondary;
    }

    public final long getBorder() {
        return border;
    }

    public final long getAccent() {
        return accent;
    }

    public final long getLike() {
        return like;
    }

    public final long getRepost() {
        return repost;
    }

    public final long getError() {
        return error;
    }

    public final long getWarning() {
        return warning;
    }

    public final long getOverlay() {
        return overlay;
    }


    /**
     * Every argument is a positional long, so swapping two of them still compiles. Note that chip
     * and the three button colours come last here, although they are declared first.
     */
    public ExtendedColors(long background, long surface, long surfaceSecondary, long textPrimary, long textSecondary, long border, long divider, long accent, long like, long repost, long error, long warning, long disabled, long overlay, long chip, long buttonFilled, long buttonOnFilled, long buttonOnAccent) {
        this.background = background;
        this.surface = surface;
        this.surfaceSecondary = surfaceSecondary;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.border = border;
        this.divider = divider;
        this.accent = accent;
        this.like = like;
        this.repost = repost;
        this.error = error;
        this.warning = warning;
        this.disabled = disabled;
        this.overlay = overlay;
        this.chip = chip;
        this.buttonFilled = buttonFilled;
        this.buttonOnFilled = buttonOnFilled;
        this.buttonOnAccent = buttonOnAccent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExtendedColors)) {
            return false;
        }
        ExtendedColors extendedColors = (ExtendedColors) other;
        // Colours are compared by value, not identity. A single differing colour makes the two
        // sets unequal.
        if (!Color.equals_impl0(this.background, extendedColors.background) || !Color.equals_impl0(this.surface, extendedColors.surface) || !Color.equals_impl0(this.surfaceSecondary, extendedColors.surfaceSecondary) || !Color.equals_impl0(this.textPrimary, extendedColors.textPrimary) || !Color.equals_impl0(this.textSecondary, extendedColors.textSecondary) || !Color.equals_impl0(this.border, extendedColors.border) || !Color.equals_impl0(this.divider, extendedColors.divider) || !Color.equals_impl0(this.accent, extendedColors.accent) || !Color.equals_impl0(this.like, extendedColors.like) || !Color.equals_impl0(this.repost, extendedColors.repost) || !Color.equals_impl0(this.error, extendedColors.error) || !Color.equals_impl0(this.warning, extendedColors.warning) || !Color.equals_impl0(this.disabled, extendedColors.disabled) || !Color.equals_impl0(this.overlay, extendedColors.overlay) || !Color.equals_impl0(this.chip, extendedColors.chip) || !Color.equals_impl0(this.buttonFilled, extendedColors.buttonFilled) || !Color.equals_impl0(this.buttonOnFilled, extendedColors.buttonOnFilled) || !Color.equals_impl0(this.buttonOnAccent, extendedColors.buttonOnAccent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This covers the same eighteen fields as equals, so equal sets produce equal hashes. A
        // colour added to one method must also be added to the other.
        return Color.hashCode_impl(this.buttonOnAccent) + b_2.b(this.buttonOnFilled, b_2.b(this.buttonFilled, b_2.b(this.chip, b_2.b(this.overlay, b_2.b(this.disabled, b_2.b(this.warning, b_2.b(this.error, b_2.b(this.repost, b_2.b(this.like, b_2.b(this.accent, b_2.b(this.divider, b_2.b(this.border, b_2.b(this.textSecondary, b_2.b(this.textPrimary, b_2.b(this.surfaceSecondary, b_2.b(this.surface, Color.hashCode_impl(this.background) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Lists every colour in constructor order, with background printed as bg.
        return a_2.h("TallarelExtendedColors(bg=", Color.toString_impl(this.background), ", surface=", Color.toString_impl(this.surface), ", surfaceSecondary=").append(Color.toString_impl(this.surfaceSecondary)).append(", textPrimary=").append(Color.toString_impl(this.textPrimary)).append(", textSecondary=").append(Color.toString_impl(this.textSecondary)).append(", border=").append(Color.toString_impl(this.border)).append(", divider=").append(Color.toString_impl(this.divider)).append(", accent=").append(Color.toString_impl(this.accent)).append(", like=").append(Color.toString_impl(this.like)).append(", repost=").append(Color.toString_impl(this.repost)).append(", error=").append(Color.toString_impl(this.error)).append(", warning=").append(Color.toString_impl(this.warning)).append(", disabled=").append(Color.toString_impl(this.disabled)).append(", overlay=").append(Color.toString_impl(this.overlay)).append(", chip=").append(Color.toString_impl(this.chip)).append(", buttonFilled=").append(Color.toString_impl(this.buttonFilled)).append(", buttonOnFilled=").append(Color.toString_impl(this.buttonOnFilled)).append(", buttonOnAccent=").append(Color.toString_impl(this.buttonOnAccent)).append(")").toString();
    }
}
