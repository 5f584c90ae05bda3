/*
 * Builds a table from each LayoutDirection ordinal to a case number, 1 for Ltr and 2 for Rtl, with
 * any other ordinal left at 0.
 */
package app.compose.drawable;

import androidx.compose.ui.unit.LayoutDirection;

public abstract class LayoutDirectionSwitchMap {

    public static final int[] $SwitchMap$androidx$compose$ui$unit$LayoutDirection;

    static {
        int[] iArr = new int[LayoutDirection.values().length];
        // Each assignment is guarded, so a missing enum constant leaves its slot at 0 instead of
        // failing class initialization.
        try {
            iArr[LayoutDirection.Ltr.ordinal()] = 0x1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[LayoutDirection.Rtl.ordinal()] = 0x2;
        } catch (NoSuchFieldError e2) {
        }
        $SwitchMap$androidx$compose$ui$unit$LayoutDirection = iArr;
    }
}
