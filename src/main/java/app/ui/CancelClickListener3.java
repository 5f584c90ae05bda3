/*
 * Click listener that cancels the dialog it belongs to when any of its buttons is clicked.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelClickListener3 implements DialogInterface.OnClickListener {
    public final int which;

    public CancelClickListener3(int which) {
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int buttonIndex) {
        // Both branches cancel, so the stored which value never changes the outcome, and
        // buttonIndex is not read.
        switch (this.which) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
