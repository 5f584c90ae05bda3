/*
 * Shows a cancelable confirmation dialog when the logout preference is clicked, passing both
 * answers to LogoutDialogClickListener.
 */
package app.ui;

import android.app.AlertDialog;

import androidx.preference.Preference;

import ir.tallarel.network.R;

public final class LogoutPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public LogoutPreferenceClickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());
        alertDialog.setTitle(fragment.getText(R.string.action_logout));
        alertDialog.setMessage(fragment.getText(R.string.msg_action_logout));
        alertDialog.setCancelable(true);
        // Both buttons share one listener class that gets this object and a type: 0 for No and 1
        // for Yes.
        alertDialog.setNegativeButton(fragment.getText(R.string.action_no), new LogoutDialogClickListener(this, 0));

        alertDialog.setPositiveButton(fragment.getText(R.string.action_yes), new LogoutDialogClickListener(this, 1));

        alertDialog.show();

        // Returning true tells the preference framework that the click has been handled.
        return true;
    }
}
