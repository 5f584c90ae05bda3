/*
 * Each constructor fills only its own fields. The DrawerRowUpdate one leaves fragment and dialog
 * null, and the ProfileFragment one leaves owner null. So an instance works only for the callback
 * matching its constructor: View clicks need the ProfileFragment form, and DialogInterface clicks
 * in modes 1 and above 2 need the DrawerRowUpdate form.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * Handles dialog buttons for DrawerRowUpdate (modes 0 and 2 only cancel the dialog), and the
 * buttons of ProfileFragment's gift and feeling dialogs: mode 0 closes the dialog and opens the
 * balance screen, any other mode only closes it.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final int mode;
    public final DrawerRowUpdate owner;
    public final ProfileFragment fragment;
    public final Dialog dialog;

    public DialogButtonListener(DrawerRowUpdate owner, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.fragment = null;
        this.dialog = null;
    }

    public DialogButtonListener(ProfileFragment fragment, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = null;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before any navigation, so it is gone whether or not the new
        // screen opens.
        dialog.dismiss();
        if (mode == 0) {
            fragment.startActivity(new Intent(fragment.getActivity(), ProfileActivity2.class));
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i;
        switch (mode) {
            case 0:
                dialogInterface.cancel();
                break;
            case 1:
                // Maps the checked position to a range: 1 gives 100, 2 gives 250, 3 gives 500 and
                // 4 gives 1000. Position 0, or any other value such as -1 when nothing is checked,
                // gives 50.
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                if (checkedItemPosition != 0) {
                    if (checkedItemPosition == 1) {
                        i = 100;
                    } else if (checkedItemPosition == 2) {
                        i = 250;
                    } else if (checkedItemPosition == 3) {
                        i = 500;
                    } else if (checkedItemPosition == 4) {
                        i = 1000;
                    } else {
                        i = 50;
                    }
                } else {
                    i = 50;
                }
                DrawerRowUpdate owner = this.owner;
                owner.range = i;
                // The offset goes back to 0 so the reload starts over with the new range instead
                // of continuing from the old offset.
                owner.offset = 0;
                owner.reload();
                break;
            case 2:
                dialogInterface.cancel();
                break;
            default:
                // The last case maps checked position 1 to filterMode 1 and 2 to filterMode 2. Any
                // other position, including 0 and -1, gives filterMode 3.
                ListView listView = ((AlertDialog) dialogInterface).getListView();
                DrawerRowUpdate owner2 = this.owner;
                int checkedItemPosition2 = listView.getCheckedItemPosition();
                if (checkedItemPosition2 != 1) {
                    if (checkedItemPosition2 != 2) {
                        owner2.filterMode = 3;
                    } else {
                        owner2.filterMode = 2;
                    }
                } else {
                    owner2.filterMode = 1;
                }
                // The offset is reset here too, so a changed filter reloads from the start.
                owner2.offset = 0;
                owner2.reload();
                break;
        }
    }
}
