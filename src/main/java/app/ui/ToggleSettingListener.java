/*
 * Reacts to the three privacy switches on the options screen. Each mode stores the switch's new
 * state as 1 or 0 in its own field on OptionsActivity. When online, it queues an OptionsRequest to
 * the matching account endpoint, with OptionsResponseListener as both callbacks; one code number
 * is shared by the request and both listeners. When offline, it only shows a network error toast.
 * While the activity's updatingChecks flag is set, every change is ignored.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.Toast;

import ir.tallarel.network.OptionsActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class ToggleSettingListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final OptionsActivity activity;

    public ToggleSettingListener(final OptionsActivity optionsActivity, final int mode) {
        this.mode = mode;
        this.activity = optionsActivity;
    }

    // Mode 0 toggles messages, 1 comments, any other gallery comments.
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (this.mode) {
            case 0: {
                // While updatingChecks is set, a switch change stores nothing and sends nothing.
                if (!this.activity.updatingChecks) {
                    final OptionsActivity activity = this.activity;
                    int thirdCheckState;
                    if (b) {
                        thirdCheckState = 1;
                    }
                    else {
                        thirdCheckState = 0;
                    }
                    // The state is stored before the connectivity check, so offline it still holds
                    // the new value though the server was not told.
                    activity.thirdCheckState = thirdCheckState;
                    if (App.getInstance().isConnected()) {
                        final OptionsActivity activity2 = this.activity;
                        // Messages use code 2 for the request and both listeners, paired with
                        // thirdCheckState; all three numbers must agree.
                        App.getInstance().addToRequestQueue(new OptionsRequest(activity2, "https://social.example/api/v2/method/account.setAllowMessages", new OptionsResponseListener(this.activity, 2), new OptionsResponseListener(this.activity, 2), 2));
                    }
                    else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
            }
            case 1: {
                if (!this.activity.updatingChecks) {
                    final OptionsActivity activity3 = this.activity;
                    int firstCheckState;
                    if (b) {
                        firstCheckState = 1;
                    }
                    else {
                        firstCheckState = 0;
                    }
                    // Mode 1 stores into firstCheckState, so the mode number and the field and
                    // code it uses do not line up.
                    activity3.firstCheckState = firstCheckState;
                    if (App.getInstance().isConnected()) {
                        final OptionsActivity activity4 = this.activity;
                        // Comments use code 0 with firstCheckState, so the request and listener
                        // codes differ from this mode's number.
                        App.getInstance().addToRequestQueue(new OptionsRequest(activity4, "https://social.example/api/v2/method/account.setAllowComments", new OptionsResponseListener(this.activity, 0), new OptionsResponseListener(this.activity, 0), 0));
                    }
                    else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
            }
            // Any mode other than 0 and 1 lands here and toggles gallery comments.
            default: {
                if (!this.activity.updatingChecks) {
                    final OptionsActivity activity5 = this.activity;
                    int secondCheckState;
                    if (b) {
                        secondCheckState = 1;
                    }
                    else {
                        secondCheckState = 0;
                    }
                    activity5.secondCheckState = secondCheckState;
                    if (App.getInstance().isConnected()) {
                        final OptionsActivity activity6 = this.activity;
                        // Gallery comments use code 1 with secondCheckState.
                        App.getInstance().addToRequestQueue(new OptionsRequest(activity6, "https://social.example/api/v2/method/account.setAllowGalleryComments", new OptionsResponseListener(this.activity, 1), new OptionsResponseListener(this.activity, 1), 1));
                    }
                    else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                break;
            }
        }
    }
}
