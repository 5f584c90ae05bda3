/*
 * Immutable value that pairs an integer range with an optional tag and a required string value,
 * with equality, hashing and text form covering all three fields.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;


public final class Span {

    public final IntRange range;

    public final String tag;

    public final String value;

    public Span(IntRange range, String tag, String value) {
        Intrinsics.checkNotNullParameter(range, "range");
        Intrinsics.checkNotNullParameter(value, "value");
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
        // IntRange equality compares the bounds, and Kotlin treats all empty ranges as equal to
        // each other.
        if (!Intrinsics.areEqual(this.range, span.range)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tag, span.tag)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, span.value);
    }

    @Override
    public int hashCode() {
        // Combines range, tag and value with factor 31; a null tag contributes 0, which is
        // consistent with equals treating two null tags as equal.
        return this.value.hashCode() + (this.range.hashCode() * 31 + (this.tag == null ? 0 : this.tag.hashCode())) * 31;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Span(range=");
        sb.append(this.range);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", value=");
        return sb.append(this.value).append(")").toString();
    }
}
