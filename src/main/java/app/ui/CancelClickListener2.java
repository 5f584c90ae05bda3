/*
 * Dialog button listener that cancels the dialog when clicked; the action code passed to the
 * constructor selects a branch, and every branch, including unknown codes, calls cancel.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelClickListener2 implements DialogInterface.OnClickListener {
    public final int action;

    public CancelClickListener2(final int value) {
        this.action = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case 0: {
                dialog.cancel();
                break;
            }
            case 1: {
                dialog.cancel();
                break;
            }
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
