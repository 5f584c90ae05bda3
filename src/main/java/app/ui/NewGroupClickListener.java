/*
 * Handles two kinds of clicks on a NewGroupFragment, chosen by the action code passed in. Action 0
 * validates the full name and then the username. It writes every form value into the fragment's
 * saved fields, marks the fragment loading, shows its progress dialog and queues a ParamsRequest
 * whose two ResponseHandler objects are built with the fragment. Any other action opens a date
 * picker seeded from the fragment's year, monthOffset and day, which reports to
 * fragment.activityListener. All state read or written lives on the fragment, and the listener
 * holds only its two final fields.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import callbacks.ResponseHandler;
import ir.tallarel.network.NewGroupFragment;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;

import java.util.Date;

public final class NewGroupClickListener implements View.OnClickListener {
    public final NewGroupFragment fragment;
    public final int action;

    public NewGroupClickListener(NewGroupFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                NewGroupFragment owner = fragment;
                String fullName;
                Boolean isAllInputValid = Boolean.TRUE;
                // Both errors are cleared first so messages from an earlier tap never linger, and
                // a field not checked on this tap stays clear.
                owner.fullNameInput.setError(null);
                owner.usernameInput.setError(null);

                //full name editText
                fullName = owner.fullNameInput.getText().toString();
                owner.savedFullName = fullName;
                // Example: an empty name gets the empty-field error, "A" (length 1) gets the
                // too-short error, and "Al" passes.
                if (fullName.length() == 0){
                    owner.fullNameInput.setError(fragment.getString(R.string.error_field_empty));
                    isAllInputValid = false;
                }else if (owner.savedFullName.length() < 2) {
                    owner.fullNameInput.setError(fragment.getString(R.string.error_small_fullname));
                    isAllInputValid = false;
                }else {
                    owner.fullNameInput.setError(null);
                }

                //username
                if (isAllInputValid) {
                    owner.savedUsername = owner.usernameInput.getText().toString();
                    InputValidator inputValidator = new InputValidator();
                    if (owner.savedUsername.length() == 0) {
                        owner.usernameInput.setError(fragment.getString(R.string.error_field_empty));
                        isAllInputValid = false;
                    } else if (owner.savedUsername.length() < 5) {
                        owner.usernameInput.setError(fragment. getString(R.string.error_small_username));
                        isAllInputValid = false;
                    } else if (!InputValidator.isValidUsername(owner.savedUsername)) {
                        owner.usernameInput.setError(fragment.getString(R.string.error_wrong_format));
                        isAllInputValid = false;
                    } else {
                        owner.usernameInput.setError(null);
                    }

                    if (isAllInputValid) {
                        owner.savedFullName = owner.fullNameInput.getText().toString();
                        owner.savedUsername = owner.usernameInput.getText().toString();
                        owner.savedDescription = owner.descriptionInput.getText().toString();
                        owner.savedWebsite = owner.websiteInput.getText().toString();
                        owner.savedFounded = owner.locationInput.getText().toString();
                        // counter takes the spinner's zero-based position, and each checkbox
                        // becomes 1 when checked and 0 otherwise.
                        owner.counter = owner.categorySpinner.getSelectedItemPosition();
                        if (owner.postsCheckBox.isChecked()) {
                            owner.groupType = 1;
                        } else {
                            owner.groupType = 0;
                        }
                        if (owner.commentsCheckBox.isChecked()) {
                            owner.groupPrivacy = 1;
                        } else {
                            owner.groupPrivacy = 0;
                        }

                        owner.loading = true;
                        // show() is skipped if the dialog is already up, so a repeated tap does
                        // not show it twice.
                        if (!owner.progressDialog.isShowing())
                            owner.progressDialog.show();

                        ParamsRequest request = new ParamsRequest(
                                fragment,
                                "https://app.example/api/v2/method/group.create",
                                new ResponseHandler(fragment, 15),
                                new ResponseHandler(fragment, 17),
                                16
                        );
                        App.getInstance().addToRequestQueue(request);
                    }
                }
                break;

            default:
                // DatePickerDialog takes a zero-based month (0 for January), so monthOffset must
                // already be in that form.
                DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), fragment.activityListener, fragment.year, fragment.monthOffset, fragment.day);
                // The upper bound is the current time in milliseconds, so dates after today cannot
                // be picked.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
        }
    }
}
