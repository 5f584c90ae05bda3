/*
 * Pairs a BottomSheetBehavior with a hideable flag as a ViewCallback; this class only stores the
 * two values.
 */
package app.sheet;

import widgets.ViewCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetStateListener implements ViewCallback {
    public final BottomSheetBehavior behavior;
    public final boolean hideable;

    public SheetStateListener(BottomSheetBehavior behavior, boolean hideable) {
        this.behavior = behavior;
        this.hideable = hideable;
    }
}
