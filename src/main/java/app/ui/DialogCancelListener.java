/*
 * Cancels the dialog that owns the pressed button; every kind value, including unknown ones, takes
 * the same cancel path, so kind has no effect on behaviour.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        switch (this.kind) {
            case 0:
                dialog.cancel();
                return;
            case 1:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
        }
    }
}
