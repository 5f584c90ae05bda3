/*
 * Value pairing two labels with an optional aspect ratio; equality and hashing treat a null ratio
 * as a value of its own.
 */
package app.media.editor;

import kotlin.jvm.internal.Intrinsics;

public final class RatioOption {
    public final String faName;
    public final String enName;
    public final Float ratio;

    /**
     * @param faName Persian label.
     * @param enName English label.
     * @param ratio  Aspect ratio, or null for none.
     */
    public RatioOption(String faName, String enName, Float ratio) {
        this.faName = faName;
        this.enName = enName;
        this.ratio = ratio;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RatioOption)) return false;
        RatioOption o = (RatioOption) other;
        if (!Intrinsics.areEqual(this.faName, o.faName)) return false;
        if (!Intrinsics.areEqual(this.enName, o.enName)) return false;
        // areEqual handles null on either side, so two options without a ratio are equal when
        // their labels match.
        return Intrinsics.areEqual(this.ratio, o.ratio);
    }

    @Override
    public int hashCode() {
        int h = this.faName.hashCode();
        h = (h * 31 + this.enName.hashCode()) * 31;
        // A null ratio adds 0 to the hash; otherwise the boxed Float's hash is added after the two
        // labels are folded with 31.
        return h + (this.ratio == null ? 0 : this.ratio.hashCode());
    }

    @Override
    public String toString() {
        return "RatioOption(fa=" + this.faName + ", en=" + this.enName + ", ratio=" + this.ratio + ")";
    }
}
