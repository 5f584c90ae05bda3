package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

/**
 * The buttons of the settings logout dialog: kind 0 (No) closes it, kind 1 (Yes) sends
 * account.logOut. The reply goes to ApiCallback 0 (error ApiCallback 2), which reads the settings
 * fragment through owner.fragment and returns to the launcher.
 */
public final class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    public final LogoutPreferenceClickListener owner;
    public final int kind;

    public LogoutDialogClickListener(LogoutPreferenceClickListener owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.cancel();
                return;
            default:
                SettingsFragment fragment = owner.fragment;
                if (!App.getInstance().isConnected()) {
                    Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                fragment.loading = Boolean.TRUE;
                fragment.showLoading();
                App.getInstance().addToRequestQueue(new FormRequest(this, "https://social.example/api/v2/method/account.logOut",
                        new ApiCallback(this, 0), new ApiCallback(this, 2), 0));
        }
    }
}
