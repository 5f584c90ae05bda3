package app.sheet;

import android.view.View;

public final class DismissOnHideCallback extends SheetCallback {
    public final SheetDialog owner;

    public DismissOnHideCallback(SheetDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onStateChanged(int state, View view) {
        // State 5 is hidden, so swiping the sheet away cancels the dialog instead of leaving it
        // open and empty.
        if (state == 5) {
            owner.cancel();
        }
    }

    @Override
    public final void onSlide(View view) {
    }
}
