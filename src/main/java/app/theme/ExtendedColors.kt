/*
 * Keeps one theme's eighteen colours as constructor properties and adds extra names that are
 * getters over them. The aliases store nothing, so each one always follows its source colour, and
 * several aliases can share one source. The hand-written equals, hashCode and toString cover only
 * the eighteen stored properties, in declaration order, so an alias never decides equality by
 * itself.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The full colour set for one theme. Instances are immutable and compare by value across all
 * eighteen colours.
 *
 * Every argument is a colour, so swapping two of them still compiles. Note that chip and the
 * three button colours come last here.
 */
class ExtendedColors(
    val background: Color,
    val surface: Color,
    val surfaceSecondary: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val border: Color,
    val divider: Color,
    val accent: Color,
    val like: Color,
    val repost: Color,
    val error: Color,
    val warning: Color,
    val disabled: Color,
    val overlay: Color,
    val chip: Color,
    val buttonFilled: Color,
    val buttonOnFilled: Color,
    val buttonOnAccent: Color,
) {
    // Other names the screens use for the colours above.
    val primary: Color get() = accent
    /**
     * onPrimary and onAccent both read buttonOnAccent, so changing that one argument recolours
     * content on every accent fill at once.
     */
    val onPrimary: Color get() = buttonOnAccent
    val onAccent: Color get() = buttonOnAccent
    val sendIconTint: Color get() = accent
    val link: Color get() = accent
    val progress: Color get() = accent
    val text: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    val secondaryText: Color get() = textSecondary
    val textHint: Color get() = textSecondary
    val textMuted: Color get() = textSecondary
    val iconSecondary: Color get() = textSecondary
    val iconTint: Color get() = textSecondary
    /**
     * Four names read surfaceSecondary, while surfaceTertiary below reads chip rather than any
     * surface colour.
     */
    val inputBackground: Color get() = surfaceSecondary
    val bgInput: Color get() = surfaceSecondary
    val cardBackground: Color get() = surfaceSecondary
    val surfaceVariant: Color get() = surfaceSecondary
    val surfaceTertiary: Color get() = chip
    /**
     * bgElevated is plain surface, so an elevated background looks like surface unless surface
     * itself changes.
     */
    val bgElevated: Color get() = surface
    val outline: Color get() = border
    val buttonDisabled: Color get() = disabled
    val scrim: Color get() = overlay
    val danger: Color get() = error

    /**
     * The identity check returns early, and any non-ExtendedColors value, null included, is
     * unequal. Aliases need no check because each derives from a compared property.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ExtendedColors) {
            return false
        }
        return background == other.background && surface == other.surface && surfaceSecondary == other.surfaceSecondary && textPrimary == other.textPrimary && textSecondary == other.textSecondary && border == other.border && divider == other.divider && accent == other.accent && like == other.like && repost == other.repost && error == other.error && warning == other.warning && disabled == other.disabled && overlay == other.overlay && chip == other.chip && buttonFilled == other.buttonFilled && buttonOnFilled == other.buttonOnFilled && buttonOnAccent == other.buttonOnAccent
    }

    /**
     * Starts from background's hash, then for each following property multiplies by 31 and adds
     * its hash, with Int overflow simply wrapping. The order matches equals, so equal instances
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = background.hashCode()
        result = result * 31 + surface.hashCode()
        result = result * 31 + surfaceSecondary.hashCode()
        result = result * 31 + textPrimary.hashCode()
        result = result * 31 + textSecondary.hashCode()
        result = result * 31 + border.hashCode()
        result = result * 31 + divider.hashCode()
        result = result * 31 + accent.hashCode()
        result = result * 31 + like.hashCode()
        result = result * 31 + repost.hashCode()
        result = result * 31 + error.hashCode()
        result = result * 31 + warning.hashCode()
        result = result * 31 + disabled.hashCode()
        result = result * 31 + overlay.hashCode()
        result = result * 31 + chip.hashCode()
        result = result * 31 + buttonFilled.hashCode()
        result = result * 31 + buttonOnFilled.hashCode()
        result = result * 31 + buttonOnAccent.hashCode()
        return result
    }

    /**
     * Prints background under the short key bg and leaves the alias getters out.
     */
    override fun toString(): String {
        return "TallarelExtendedColors(bg=$background, surface=$surface, surfaceSecondary=$surfaceSecondary, textPrimary=$textPrimary, textSecondary=$textSecondary, border=$border, divider=$divider, accent=$accent, like=$like, repost=$repost, error=$error, warning=$warning, disabled=$disabled, overlay=$overlay, chip=$chip, buttonFilled=$buttonFilled, buttonOnFilled=$buttonOnFilled, buttonOnAccent=$buttonOnAccent)"
    }
}
