/*
 * Reacts to clicks in dialogs shown for a ProfileFragment, with the action code picking the
 * behavior. Actions 0, 1, 2 and 4 only cancel the dialog. Action 3 reports the profile with the
 * chosen reason and shows a toast. Any other code sets the fragment's loading flag, shows its
 * progress and queues a ParamsRequest owned by this listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.ItemActions;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final ProfileFragment owner;
    public final int action;

    public ProfileDialogClickListener(ProfileFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int reportType = 1;
        switch (action) {
            case 0:
                dialog.cancel();
                break;

            case 1:
                dialog.cancel();
                break;

            case 2:
                dialog.cancel();
                break;

            case 3:
                // The checked row's position becomes the report type. With no row checked the
                // ListView returns -1, which is passed on unchanged.
                reportType = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                new ItemActions(owner.getActivity()).reportAbuse(1, reportType, owner.profile.id);
                Toast.makeText(owner.getActivity(), owner.getText(R.string.label_profile_reported), Toast.LENGTH_SHORT).show();
                break;

            case 4:
                dialog.cancel();
                break;

            default:
                owner.loading = true;
                owner.showProgress();
                ParamsRequest request = new ParamsRequest(
                        ProfileDialogClickListener.this,
                        "https://app.example/api/v2/method/blacklist.add",
                        new ResponseHandler(ProfileDialogClickListener.this, 22),
                        new ResponseHandler(ProfileDialogClickListener.this, 24),
                        23

                );
                App.getInstance().addToRequestQueue(request);
                break;
        }
    }
}
