package app.chat;

import androidx.compose.animation.a_2;

import java.util.List;

public final class EmojiCategory {
    public final String id;
    public final String icon;
    public final List emojis;

    public EmojiCategory(String id, String icon, List emojis) {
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
        return h6.c0_2.l(this.id, emojiCategory.id)
            && h6.c0_2.l(this.icon, emojiCategory.icon)
            && h6.c0_2.l(this.emojis, emojiCategory.emojis);
    }

    public int hashCode() {
        // Combines id, icon and the emojis list. The list's hashCode depends on its elements, so
        // changing the list while this is a key in a hash set or map breaks lookups.
        return this.emojis.hashCode() + a_2.g(this.icon, this.id.hashCode() * 31, 31);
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
