/*
 * Immutable value holding six float colour settings, compared and hashed field by field in
 * declaration order, so two instances with the same six numbers behave as the same key in maps and
 * state comparisons.
 */
package app.media.editor;

/**
 * Colour adjustments: brightness, contrast, saturation, warmth, fade and vignette.
 */
public final class Adjustments {

    public final float brightness;

    public final float contrast;

    public final float saturation;

    public final float warmth;

    public final float fade;

    public final float vignette;

    /**
     * Stores the six values as given with no range check, so what each number means and which
     * values are valid is left to the code that reads them.
     */
    public Adjustments(float brightness, float contrast, float saturation, float warmth, float fade, float vignette) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.warmth = warmth;
        this.fade = fade;
        this.vignette = vignette;
    }

    public final float getBrightness() {
        return this.brightness;
    }

    public final float getContrast() {
        return this.contrast;
    }

    public final float getFade() {
        return this.fade;
    }

    public final float getSaturation() {
        return this.saturation;
    }

    public final float getVignette() {
        return this.vignette;
    }

    public final float getWarmth() {
        return this.warmth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Adjustments)) return false;
        Adjustments other = (Adjustments) o;
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0f from -0.0f, in step
        // with the bit-based hash below; for example two objects differing only in brightness 0.0f
        // versus -0.0f are unequal.
        if (Float.compare(this.brightness, other.brightness) != 0) return false;
        if (Float.compare(this.contrast, other.contrast) != 0) return false;
        if (Float.compare(this.saturation, other.saturation) != 0) return false;
        if (Float.compare(this.warmth, other.warmth) != 0) return false;
        if (Float.compare(this.fade, other.fade) != 0) return false;
        return Float.compare(this.vignette, other.vignette) == 0;
    }

    @Override
    public int hashCode() {
        // Each step adds the next field's raw bits and multiplies by 31, then vignette's bits are
        // added last without a multiply; with all six values 0.0f every term is 0 and the hash is
        // 0.
        int result = Float.floatToIntBits(this.brightness) * 31;
        result = (result + Float.floatToIntBits(this.contrast)) * 31;
        result = (result + Float.floatToIntBits(this.saturation)) * 31;
        result = (result + Float.floatToIntBits(this.warmth)) * 31;
        result = (result + Float.floatToIntBits(this.fade)) * 31;
        return Float.floatToIntBits(this.vignette) + result;
    }

    @Override
    public String toString() {
        return "Adjustments(brightness=" + this.brightness + ", contrast=" + this.contrast + ", saturation=" + this.saturation + ", warmth=" + this.warmth + ", fade=" + this.fade + ", vignette=" + this.vignette + ")";
    }
}
