package app.chat;

import java.util.List;

/**
 * Holds the text with all markers removed and the format spans whose offsets index into that text.
 */
public final class RichParsed {
    public final String text;
    public final List spans;

    public RichParsed(String str, List list) {
        h6.c0_2.A(str, "text");
        this.text = str;
        // spans is not checked, but hashCode calls it directly, so it must not be null.
        this.spans = list;
    }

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
        if (!h6.c0_2.l(this.text, richParsed.text) || !h6.c0_2.l(this.spans, richParsed.spans)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.spans.hashCode() + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RichParsed(text=" + this.text + ", spans=" + this.spans + ")";
    }
}
