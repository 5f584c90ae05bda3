/*
 * Cancels the owning BottomSheetDialog as soon as the sheet behavior reports state 5, and ignores
 * slide progress. Using cancel() lets the dialog's cancel listener run before it is dismissed.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissOnHideCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetDialog owner;

    public DismissOnHideCallback(BottomSheetDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onStateChanged(View view, int state) {
        if (state == 5) {
            owner.cancel();
        }
    }

    @Override
    public final void onSlide(View view, float slideOffset) {
    }
}
