/*
 * Value for one doodle stroke: its point list, colour int, width and a marker flag, compared and
 * hashed field by field.
 */
package app.media.editor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * One doodle stroke.
 */
public final class Stroke2 {
    public final List points;
    public final int color;
    public final float width;
    public final boolean marker;

    public Stroke2(List points, int color, float width, boolean marker) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.marker = marker;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Stroke2)) return false;
        Stroke2 o = (Stroke2) other;
        if (!Intrinsics.areEqual(this.points, o.points)) return false;
        if (this.color != o.color) return false;
        // Float.compare makes widths 0.0f and -0.0f unequal and NaN equal to itself, in step with
        // floatToIntBits in hashCode.
        if (Float.compare(this.width, o.width) != 0) return false;
        return this.marker == o.marker;
    }

    @Override
    public int hashCode() {
        int h = this.points.hashCode();
        h = (h * 31) + this.color;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag
        // hashes in the standard boolean form.
        return (h * 31 + Float.floatToIntBits(this.width)) * 31 + (this.marker ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "Stroke(points=" + this.points + ", color=" + this.color + ", width=" + this.width + ", marker=" + this.marker + ")";
    }
}
