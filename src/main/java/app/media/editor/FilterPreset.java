/*
 * Value pairing two display names with a supplier of the preset's colour matrix; equality and
 * hashing cover all three fields.
 */
package app.media.editor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class FilterPreset {
    public final String faName;
    public final String enName;
    public final Function0 matrix;

    /**
     * @param faName Persian display name.
     * @param enName English display name.
     * @param matrix Supplies the preset's colour matrix.
     */
    public FilterPreset(String faName, String enName, Function0 matrix) {
        this.faName = faName;
        this.enName = enName;
        this.matrix = matrix;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilterPreset)) return false;
        FilterPreset o = (FilterPreset) other;
        if (!Intrinsics.areEqual(this.faName, o.faName)) return false;
        if (!Intrinsics.areEqual(this.enName, o.enName)) return false;
        // The supplier is compared with its own equals, so two presets with identical names but
        // distinct function objects are unequal unless that function type defines equality.
        return Intrinsics.areEqual(this.matrix, o.matrix);
    }

    @Override
    public int hashCode() {
        // Hash folds faName, then enName, each multiplied by 31, and adds the supplier's hash
        // last.
        int h = this.faName.hashCode();
        return this.matrix.hashCode() + (h * 31 + this.enName.hashCode()) * 31;
    }

    @Override
    public String toString() {
        return "FilterPreset(fa=" + this.faName + ", en=" + this.enName + ", matrix=" + this.matrix + ")";
    }
}
