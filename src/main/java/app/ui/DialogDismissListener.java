/*
 * Clears the profile fragment's sheetDialog reference when the dialog closes. All three branches
 * do the same, so mode does not change the result.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final ProfileFragment owner;

    public DialogDismissListener(ProfileFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                owner.sheetDialog = null;
                break;
            case 1:
                owner.sheetDialog = null;
                break;
            default:
                owner.sheetDialog = null;
                break;
        }
    }
}
