/*
 * Value class for one settings row. It holds display text, optional icons, search keywords, a
 * click action, an optional switch with its checked state and change callback, and a group id. The
 * constructor fills omitted arguments from a bit mask before its null checks. equals, hashCode and
 * toString cover all ten fields, including the two function objects.
 */
package app.settings;

import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingItem {
    public final boolean checked;
    public final String group;
    public final Integer icon;
    public final ImageVector iconVector;
    public final String keywords;
    public final Function0 onClick;
    public final Function1 onChecked;
    public final boolean hasSwitch;
    public final String subtitle;
    public final String title;

    /**
     * Each bit from 2 to 512 replaces one argument, in parameter order after title: 2 subtitle, 4
     * icon, 8 iconVector, 16 keywords, 32 onClick, 64 hasSwitch, 128 checked, 256 onChecked, 512
     * group. For example, defaults 530 is 512 + 16 + 2, giving an empty group, keywords and
     * subtitle while the rest keep the passed values. Title has no bit, so it is always taken as
     * passed.
     */
    public SettingItem(String title, String subtitle, Integer icon, ImageVector iconVector, String keywords, Function0 onClick, boolean hasSwitch, boolean checked, Function1 onChecked, String group, int defaults) {
        // set bits in defaults mark omitted optional arguments
        if ((defaults & 2) != 0) {
            subtitle = "";
        }
        if ((defaults & 4) != 0) {
            icon = null;
        }
        if ((defaults & 8) != 0) {
            iconVector = null;
        }
        if ((defaults & 16) != 0) {
            keywords = "";
        }
        if ((defaults & 32) != 0) {
            onClick = null;
        }
        if ((defaults & 64) != 0) {
            hasSwitch = false;
        }
        if ((defaults & 128) != 0) {
            checked = false;
        }
        if ((defaults & 256) != 0) {
            onChecked = null;
        }
        if ((defaults & 512) != 0) {
            group = "";
        }
        // The checks run after the defaults, so a bit-supplied empty string passes. Only title,
        // subtitle and group are checked; keywords is not checked here, but hashCode dereferences
        // it.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(group, "group");
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.iconVector = iconVector;
        this.keywords = keywords;
        this.onClick = onClick;
        this.hasSwitch = hasSwitch;
        this.checked = checked;
        this.onChecked = onChecked;
        this.group = group;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SettingItem)) {
            return false;
        }
        SettingItem settingItem = (SettingItem) other;
        // onClick and onChecked are compared with their own equals, so two items built with
        // different function objects compare unequal unless those objects define equality
        // themselves.
        return Intrinsics.areEqual(this.title, settingItem.title) && Intrinsics.areEqual(this.subtitle, settingItem.subtitle) && Intrinsics.areEqual(this.icon, settingItem.icon) && Intrinsics.areEqual(this.iconVector, settingItem.iconVector) && Intrinsics.areEqual(this.keywords, settingItem.keywords) && Intrinsics.areEqual(this.onClick, settingItem.onClick) && this.hasSwitch == settingItem.hasSwitch && this.checked == settingItem.checked && Intrinsics.areEqual(this.onChecked, settingItem.onChecked) && Intrinsics.areEqual(this.group, settingItem.group);
    }

    public final boolean getChecked() {
        return this.checked;
    }

    public final String getGroup() {
        return this.group;
    }

    public final Integer getIcon() {
        return this.icon;
    }

    public final ImageVector getIconVector() {
        return this.iconVector;
    }

    public final String getKeywords() {
        return this.keywords;
    }

    public final Function1 getOnChecked() {
        return this.onChecked;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Exposes hasSwitch; toString also labels this field switch.
     */
    public final boolean getSwitch() {
        return this.hasSwitch;
    }

    @Override
    public final int hashCode() {
        int titleHash = this.title.hashCode() * 31;
        int subtitleHash = ((titleHash + this.subtitle.hashCode()) * 31);
        Integer num = this.icon;
        int iconHash = (subtitleHash + (num == null ? 0 : num.hashCode())) * 31;
        ImageVector imageVector = this.iconVector;
        int vectorHash = (iconHash + (imageVector == null ? 0 : imageVector.hashCode())) * 31;
        int keywordsHash = ((vectorHash + this.keywords.hashCode()) * 31);
        Function0 function0 = this.onClick;
        // 1231 and 1237 are Boolean.hashCode for true and false, folded in for hasSwitch and then
        // for checked.
        int i = (((keywordsHash + (function0 == null ? 0 : function0.hashCode())) * 31 + (this.hasSwitch ? 1231 : 1237)) * 31 + (!this.checked ? 1237 : 1231)) * 31;
        Function1 function1 = this.onChecked;
        int onCheckedHash = (i + (function1 != null ? function1.hashCode() : 0)) * 31;
        // group is added last with no further multiply, the same last-field pattern as the other
        // value classes here.
        return this.group.hashCode() + onCheckedHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SettingItem(title=");
        sb.append(this.title);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", iconVector=");
        sb.append(this.iconVector);
        sb.append(", keywords=");
        sb.append(this.keywords);
        sb.append(", onClick=");
        sb.append(this.onClick);
        sb.append(", switch=");
        sb.append(this.hasSwitch);
        sb.append(", checked=");
        sb.append(this.checked);
        sb.append(", onChecked=");
        sb.append(this.onChecked);
        sb.append(", group=");
        sb.append(this.group);
        sb.append(")");
        return sb.toString();
    }
}
