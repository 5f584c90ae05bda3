/*
 * Handles two clicks on the group settings screen, chosen by type. Type 0 checks the full name,
 * copies every form field into the fragment, shows the progress dialog and queues a
 * group.saveSettings request. Any other type opens a date picker that reports back through the
 * fragment's dateSetListener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import callbacks.ResponseHandler;
import ir.tallarel.network.GroupSettingsFragment;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.Date;

public final class GroupSettingsClickListener implements View.OnClickListener {

    public final int type;
    public final GroupSettingsFragment fragment;

    public GroupSettingsClickListener(final GroupSettingsFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                // Clears any earlier error so that a now-valid name does not keep an old message.
                fragment.fullnameEditText.setError(null);
                boolean cancel = false;
                fragment.fullname = fragment.fullnameEditText.getText().toString();
                // The length is not trimmed: "" gives error_field_empty, "A" gives
                // error_small_fullname, and "Al" or two spaces pass.
                if (fragment.fullname.length() == 0) {
                    cancel = true;
                    fragment.fullnameEditText.setError(fragment.getString(R.string.error_field_empty));
                } else if (fragment.fullname.length() < 2) {
                    cancel = true;
                    fragment.fullnameEditText.setError(fragment.getString(R.string.error_small_fullname));
                } else fragment.fullnameEditText.setError(null);
                if (!cancel) {

                    fragment.fullname = fragment.fullnameEditText.getText().toString();
                    fragment.website = fragment.websiteEditText.getText().toString();
                    fragment.location = fragment.locationEditText.getText().toString();
                    fragment.bio = fragment.bioEditText.getText().toString();
                    fragment.category = fragment.categorySpinner.getSelectedItemPosition();


                    // Checkbox states are stored as 1 or 0 in int fields, presumably for the
                    // request to send.
                    if (fragment.allowPostsCheckBox.isChecked()) {
                        fragment.allowPosts = 1;
                    } else {
                        fragment.allowPosts = 0;
                    }

                    if (fragment.allowCommentsCheckBox.isChecked()) {
                        fragment.allowComments = 1;
                    } else {
                        fragment.allowComments = 0;
                    }
                    fragment.loading = true;
                    // The dialog is shown only when it is not already showing, so repeated clicks
                    // do not show it twice.
                    if (!fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.show();
                    }

                    // Two ResponseHandler instances, with types 8 and 9, handle the request's
                    // outcomes; the final 9 is passed to ParamsRequest.
                    final ParamsRequest req = new ParamsRequest(fragment,
                            "https://social.example/api/v2/method/group.saveSettings", new ResponseHandler(fragment, 8), new ResponseHandler(fragment, 9), 9);
                    App.getInstance().addToRequestQueue(req);
                }
                break;
            default:
                // The picker opens on the date held in the fragment's year, month and day fields.
                DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(), fragment.dateSetListener, fragment.year, fragment.month, fragment.day);
                // The maximum is the current time, so future dates cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
        }

    }
}
