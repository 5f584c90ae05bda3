/*
 * Result of parsing marked-up text: the text with its markers removed, plus the FmtSpan list whose
 * offsets index into that text. Equality and hashing cover both.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RichParsed {
    public final String text;
    public final List spans;

    public RichParsed(String str, List list) {
        Intrinsics.checkNotNullParameter(str, "text");
        this.text = str;
        this.spans = list;
    }

    /**
     * Returns the stored list itself: an empty list on the no-marker path, otherwise the sorted
     * merge result.
     */
    public final List getSpans() {
        return this.spans;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RichParsed)) {
            return false;
        }
        RichParsed richParsed = (RichParsed) obj;
        if (!Intrinsics.areEqual(this.text, richParsed.text) || !Intrinsics.areEqual(this.spans, richParsed.spans)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as text*31 + spans, and the list hashes its spans in order.
        return this.spans.hashCode() + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RichParsed(text=" + this.text + ", spans=" + this.spans + ")";
    }
}
