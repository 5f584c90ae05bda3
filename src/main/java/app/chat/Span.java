package app.chat;

import h6.Intrinsics;
import a0.ComposeHelpers;

/**
 * Value object: two spans are equal only when range, tag and value all match.
 */
public final class Span {

    public final r8.f range;

    public final String tag;

    public final String value;

    /**
     * tag is not passed to Intrinsics.A the way range and value are.
     */
    public Span(r8.f range, String tag, String value) {
        Intrinsics.A(range, "range");
        Intrinsics.A(value, "value");
        this.range = range;
        this.tag = tag;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Span)) {
            return false;
        }
        Span span = (Span) other;
        if (!Intrinsics.l(this.range, span.range)) {
            return false;
        }
        if (!Intrinsics.l(this.tag, span.tag)) {
            return false;
        }
        return Intrinsics.l(this.value, span.value);
    }

    @Override
    public int hashCode() {
        // Combines range, then tag, then value with multiplier 31. These are the fields equals
        // compares, so equal spans hash alike.
        return this.value.hashCode() + androidx.compose.animation.a_2.g(this.tag, this.range.hashCode() * 31, 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Span(range=");
        sb.append(this.range);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", value=");
        return ComposeHelpers.appendAndBuild(sb, this.value, ")");
    }
}
