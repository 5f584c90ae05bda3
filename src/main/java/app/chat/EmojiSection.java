/*
 * Immutable value for an emoji section, made of an id, an icon and two display names. Equality,
 * hashing and the readable form are all built over the four fields, so two instances with equal
 * values are interchangeable as map keys or list items.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class EmojiSection {
    public final String enName;
    public final String faName;
    public final String id;
    public final ImageVector icon;

    @Override
    public final int hashCode() {
        // Folds the fields as ((id*31 + icon)*31 + faName)*31 + enName, in int arithmetic that may
        // wrap.
        return this.enName.hashCode() + ((this.icon.hashCode() + (this.id.hashCode() * 31)) * 31 + this.faName.hashCode()) * 31;
    }

    public EmojiSection(String str, ImageVector imageVector, String str2, String str3) {
        // Only icon is checked for null; the three strings are stored as given.
        Intrinsics.checkNotNullParameter(imageVector, "icon");
        this.id = str;
        this.icon = imageVector;
        this.faName = str2;
        this.enName = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmojiSection)) {
            return false;
        }
        EmojiSection emojiSection = (EmojiSection) obj;
        if (!Intrinsics.areEqual(this.id, emojiSection.id) || !Intrinsics.areEqual(this.icon, emojiSection.icon) || !Intrinsics.areEqual(this.faName, emojiSection.faName) || !Intrinsics.areEqual(this.enName, emojiSection.enName)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "EmojiSection(id=" + this.id + ", icon=" + this.icon + ", fa=" + this.faName + ", en=" + this.enName + ")";
    }
}
