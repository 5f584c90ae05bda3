/*
 * Value class describing a settings group by id, title and subtitle, with an optional vector icon
 * and an optional Integer icon. equals, hashCode and toString cover all five fields.
 */
package app.settings;

import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.internal.Intrinsics;

public final class SettingGroup {
    public final Integer icon;
    public final ImageVector iconVector;
    public final String id;
    public final String subtitle;
    public final String title;

    /**
     * defaults is a bit mask: bit 8 drops iconVector and bit 16 drops icon, whatever was passed
     * for them. For example, defaults 24 leaves both null and 0 keeps both. Title and subtitle
     * must be non-null. id is not checked here, but hashCode calls id.hashCode(), so a non-null id
     * is needed for hashing.
     */
    public SettingGroup(String id, String title, String subtitle, ImageVector iconVector, Integer icon, int defaults) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        // set bits in defaults mark omitted optional arguments
        ImageVector vector = (defaults & 8) != 0 ? null : iconVector;
        Integer iconRes = (defaults & 16) != 0 ? null : icon;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.iconVector = vector;
        this.icon = iconRes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingGroup)) {
            return false;
        }
        SettingGroup settingGroup = (SettingGroup) other;
        // Every field takes part, and the ImageVector is compared through its own equals.
        return Intrinsics.areEqual(this.id, settingGroup.id) && Intrinsics.areEqual(this.title, settingGroup.title) && Intrinsics.areEqual(this.subtitle, settingGroup.subtitle) && Intrinsics.areEqual(this.iconVector, settingGroup.iconVector) && Intrinsics.areEqual(this.icon, settingGroup.icon);
    }

    public final Integer getIcon() {
        return this.icon;
    }

    public final ImageVector getIconVector() {
        return this.iconVector;
    }

    public final String getId() {
        return this.id;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in constructor order with multiplier 31, and a null iconVector or icon
        // adds 0, so groups without icons still hash consistently.
        int iHashCode = this.id.hashCode() * 31;
        int titleHash = ((iHashCode + this.title.hashCode()) * 31);
        int subtitleHash = ((titleHash + this.subtitle.hashCode()) * 31);
        ImageVector imageVector = this.iconVector;
        int iHashCode2 = (subtitleHash + (imageVector == null ? 0 : imageVector.hashCode())) * 31;
        Integer num = this.icon;
        return iHashCode2 + (num == null ? 0 : num.hashCode());
    }

    @Override
    public final String toString() {
        return "SettingGroup(id=" + this.id + ", title=" + this.title + ", subtitle=" + this.subtitle + ", iconVector=" + this.iconVector + ", icon=" + this.icon + ")";
    }
}
