/*
 * Immutable value for one trending entry: tag text, count and kind. displayTag formats the tag for
 * display, while equals, hashCode and toString each cover all three fields.
 */
package app.search;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TrendRow {
    public final int count;
    public final String kind;
    public final String tag;

    public final String displayTag() {
        boolean isHashtag = Intrinsics.areEqual(this.kind, "hashtag");
        String str = this.tag;
        // Tags of kind "hashtag", or tags already starting with "#", get a leading "#" after one
        // existing "#" is removed. So "#news" stays "#news", and kind "hashtag" with "news"
        // becomes "#news". Only one prefix is removed, so "##a" stays "##a". Other tags are
        // returned unchanged.
        if (isHashtag || StringsKt.startsWith(str, "#", false)) {
            str = "#" + StringsKt.removePrefix(str, (CharSequence) "#");
        }
        return str;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TrendRow(tag=");
        sb.append(this.tag);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(")");
        return sb.toString();
    }

    public TrendRow(String tag, int count, String kind) {
        // Both strings are checked for null at construction and throw if null, which lets hashCode
        // call hashCode on them directly.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(kind, "kind");
        this.tag = tag;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrendRow)) {
            return false;
        }
        TrendRow trendRow = (TrendRow) obj;
        if (!Intrinsics.areEqual(this.tag, trendRow.tag)) {
            return false;
        }
        if (this.count != trendRow.count) {
            return false;
        }
        return Intrinsics.areEqual(this.kind, trendRow.kind);
    }

    @Override
    public final int hashCode() {
        // Equals (tag.hashCode() * 31 + count) * 31 + kind.hashCode(), with the terms added in a
        // different order.
        return this.kind.hashCode() + ((this.tag.hashCode() * 31) + this.count) * 31;
    }
}
