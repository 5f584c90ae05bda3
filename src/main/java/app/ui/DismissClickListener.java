/*
 * Dialog button listener that cancels the dialog. All three type branches call cancel(), and the
 * pressed button is not consulted.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DismissClickListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if(this.type == 0) {
            dialog.cancel();
        }
        else if(this.type == 1) {
            dialog.cancel();
        }
        else {
            dialog.cancel();
        }
    }
}
