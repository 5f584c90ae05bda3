/*
 * Immutable text range carrying one RichFormat, with start inclusive and end exclusive as
 * RichTextParser produces them; equality compares both offsets and the format by reference.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class FmtSpan {
    public final RichFormat fmt;
    public final int start,  end;

    /**
     * Mask bit 1 keeps the old start and bit 2 keeps the old end. Bit 4 must be set, since without
     * it fmt is null and the check throws. With mask 5, as mergeSpans uses, start and fmt are kept
     * and i2 becomes the new end.
     */
    public static FmtSpan copy(FmtSpan fmtSpan, int i, int i2, int i3) {
        int i4 = (i3 & 1) != 0 ? fmtSpan.start : i;
        int i5 = (i3 & 2) != 0 ? fmtSpan.end : i2;
        RichFormat richFormat = (i3 & 4) != 0 ? fmtSpan.fmt : null;
        Intrinsics.checkNotNullParameter(richFormat, "fmt");
        return new FmtSpan(i4, i5, richFormat);
    }

    public FmtSpan(int i, int i2, RichFormat richFormat) {
        Intrinsics.checkNotNullParameter(richFormat, "fmt");
        this.start = i;
        this.end = i2;
        this.fmt = richFormat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FmtSpan)) {
            return false;
        }
        FmtSpan fmtSpan = (FmtSpan) obj;
        return this.start == fmtSpan.start && this.end == fmtSpan.end && this.fmt == fmtSpan.fmt;
    }

    @Override
    public final int hashCode() {
        return this.fmt.hashCode() + (((this.start * 31) + this.end) * 31);
    }

    @Override
    public final String toString() {
        return "FmtSpan(start=" + this.start + ", end=" + this.end + ", fmt=" + this.fmt + ")";
    }
}
