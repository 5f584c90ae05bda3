/*
 * Handles clicks in the dialogs of a viewed item, and the action fixed at construction decides
 * what a click does. Actions 0 and 2 cancel the dialog. Action 1 queues a gallery.remove request
 * for the fragment's item and closes the activity. Any other action reports the item, using the
 * list row checked in the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.ItemActionRequest;
import net.rentarex.ItemActions;
import net.rentarex.ToastErrorListener;
import w1.ResponseHandler;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ViewItemFragment fragment;

    public DialogClickListener(ViewItemFragment viewItemFragment, int action) {
        this.action = action;
        this.fragment = viewItemFragment;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                dialog.cancel();
                return;
            case 1:
                ItemActions itemActions = new ItemActions(this.fragment.getActivity());
                long j = this.fragment.item.id;
                ItemActionRequest itemActionRequest = new ItemActionRequest(
                        "https://social.example/api/v2/method/gallery.remove",
                        new ResponseHandler(4),
                        new ToastErrorListener(itemActions, 4), j, 2);
                App.getInstance().addToRequestQueue(itemActionRequest);
                // The activity is finished right after queueing, so the screen closes before the
                // server answers.
                this.fragment.getActivity().finish();
                return;
            case 2:
                dialog.cancel();
                return;
            default:
                // This cast only works when the dialog is an AlertDialog with a choice list. With
                // no row checked, the ListView returns -1, and that value is passed on as the
                // report position.
                int checkedItemPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                new ItemActions(this.fragment.getActivity()).reportAbuse(4, checkedItemPosition, this.fragment.item.id);
                Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string.label_item_reported), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
