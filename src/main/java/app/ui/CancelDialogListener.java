/*
 * Dialog button listener that cancels the dialog it belongs to on any click. Mode 0 and every
 * other mode take the same cancel path, so the mode value does not change the outcome.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final int mode;

    public CancelDialogListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
