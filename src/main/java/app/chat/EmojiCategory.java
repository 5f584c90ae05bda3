/*
 * Immutable triple of id, icon and a list of strings with value equality. equals and hashCode both
 * use all three fields, so categories with equal ids, equal icons and element-by-element equal
 * lists behave as the same key.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EmojiCategory {
    public final String id;
    public final String icon;
    public final List<String> emojis;

    public EmojiCategory(String id, String icon, List<String> emojis) {
        this.id = id;
        this.icon = icon;
        this.emojis = emojis;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmojiCategory)) {
            return false;
        }
        EmojiCategory emojiCategory = (EmojiCategory) obj;
        return Intrinsics.areEqual(this.id, emojiCategory.id)
            && Intrinsics.areEqual(this.icon, emojiCategory.icon)
            && Intrinsics.areEqual(this.emojis, emojiCategory.emojis);
    }

    public int hashCode() {
        // Computes (id * 31 + icon) * 31 + emojis from the fields' hashes. The constructor does
        // not check for null, and a null field makes this call throw NullPointerException.
        return this.emojis.hashCode() + (this.id.hashCode() * 31 + this.icon.hashCode()) * 31;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("EmojiCategory(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", emojis=");
        sb.append(this.emojis);
        sb.append(")");
        return sb.toString();
    }
}
