/*
 * Wires the filter dialog's buttons once the dialog is shown, because AlertDialog.getButton
 * returns the buttons only after the dialog is created. The positive button (-1) gets action 0,
 * which applies the filters, and the negative button (-2) gets action 1, which only closes the
 * dialog.
 */
package searchdialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class FilterDialogShowListener implements DialogInterface.OnShowListener{

    public final FilterForm filter;
    public final AlertDialog dialog;

    public FilterDialogShowListener(FilterForm filter, AlertDialog dialog) {
        this.filter = filter;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog d = this.dialog;
        // A listener set this way replaces AlertDialog's automatic dismiss, so
        // FilterButtonListener dismisses the dialog itself.
        d.getButton(-1).setOnClickListener(new FilterButtonListener(this, 0));
        d.getButton(-2).setOnClickListener(new FilterButtonListener(this, 1));
    }
}
