/*
 * Dialog button listener for reports from a ViewItemFragment, reached through ItemReportHolder.
 * Types 0 and 1 cancel the dialog. Other types read the checked list position and show a reported
 * toast using the host fragment's activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;

public final class ReportItemClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ItemReportHolder owner;

    public ReportItemClickListener(ItemReportHolder owner, int type) {
        this.type = type;
        this.owner = owner;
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
            // The cast is needed because DialogInterface has no getListView; it assumes the dialog
            // was built as an AlertDialog with a list.
            ListView lw = ((AlertDialog)dialog).getListView();

            lw.getCheckedItemPosition();

            Toast.makeText(this.owner.host.getActivity(), this.owner.host.getActivity().getString(R.string.label_item_reported), Toast.LENGTH_SHORT).show();
        }
    }
}
