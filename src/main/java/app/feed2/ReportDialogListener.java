/*
 * Handles the buttons of the report dialog for a chat row. Mode 0 cancels the dialog; any other
 * mode shows the reported toast through the adapter's activity.
 */
package app.feed2;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;

public final class ReportDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChatListAdapter adapter;
    public ReportDialogListener(ChatListAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.cancel();
                break;
            default:
                // The cast works only on an AppCompat AlertDialog; a dialog of any other type
                // throws ClassCastException here.
                int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.label_item_reported), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
