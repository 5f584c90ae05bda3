/*
 * Collects either a password change or, when the account mode is non-zero, a new login plus
 * password, and submits it as a request. onCreateView chooses which fields and titles are visible
 * from the account mode. The menu action hides the keyboard, validates the visible fields and, if
 * the device is online, calls sendPasswordRequest. That call marks isSending, shows a
 * non-cancelable progress dialog and queues the request. The dialog is dismissed when the view is
 * destroyed.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ir.tallarel.network.app.App;

import callbacks.ResponseHandler;

import app.ui.ParamsRequest;

import app.common.Adapter;

import net.rentarex.InputValidator;

public class ChangePasswordFragment extends Fragment implements Adapter {
    public EditText currentPasswordField, newPasswordField, newLoginField;
    public TextView titleView, subtitleView;
    public String currentPassword, newPassword, newLogin;
    public Boolean isSending = false;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        // A ProgressDialog is tied to the activity it was built with, so each view gets a new one
        // rather than reusing the one built in onCreate.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        // If a send was started before the view was recreated, the new dialog is shown straight
        // away.
        if (isSending && !progressDialog.isShowing())
            progressDialog.show();

        titleView = (TextView) rootView.findViewById(R.id.label_create_login_title);
        subtitleView = (TextView) rootView.findViewById(R.id.label_create_login_subtitle);

        currentPasswordField = (EditText) rootView.findViewById(R.id.currentPassword);
        newPasswordField = (EditText) rootView.findViewById(R.id.newPassword);
        newLoginField = (EditText) rootView.findViewById(R.id.newLogin);
        // Starts with the change-password layout; the branch below swaps it for the create-login
        // one.
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        newLoginField.setVisibility(View.GONE);
        getActivity().setTitle(getString(R.string.settings_change_password));

        if (App.getInstance().accountMode != 0) {
            getActivity().setTitle(getString(R.string.label_login_create));
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            newLoginField.setVisibility(View.VISIBLE);
            currentPasswordField.setVisibility(View.GONE);
            subtitleView.setText(getString(R.string.label_login_current) + ": " + App.getInstance().getUsername());
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set_password:
                // The keyboard is hidden through the focused view's window token; with no focused
                // view there is nothing to hide.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                currentPassword = currentPasswordField.getText().toString();
                newPassword = newPasswordField.getText().toString();
                newLogin = newLoginField.getText().toString();

                // A non-zero account mode validates the new login in place of the current
                // password.
                if (App.getInstance().accountMode != 0) {
                    Boolean newLoginValid = false;
                    InputValidator inputValidator = new InputValidator();
                    // Login checks run in order: empty, then under 5 characters, then
                    // InputValidator's format. For example, "abcd" fails as too short, while
                    // "abcde" goes on to isValidLogin.
                    if (newLogin.length() == 0) {
                        newLoginField.setError(getString(R.string.error_field_empty));
                        newLoginValid = false;
                    } else if (newLogin.length() < 5) {
                        newLoginField.setError(getString(R.string.error_small_username));
                        newLoginValid = false;
                    } else if (inputValidator.isValidLogin(newLogin)) {
                        newLoginField.setError(null);
                        newLoginValid = true;
                    } else {
                        newLoginField.setError(getString(R.string.error_wrong_format));
                        newLoginValid = false;
                    }

                    // && short-circuits, so with an invalid login validatePassword is not called
                    // and the new-password field keeps whatever error it had before.
                    if (newLoginValid && validatePassword(newPassword)) {
                        // When offline, validation has still run, but only a toast is shown and
                        // nothing is sent.
                        if (App.getInstance().isConnected()) {
                            sendPasswordRequest();
                        } else {
                            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Boolean currentPasswordValid = false;
                    InputValidator v = new InputValidator();
                    // The current password follows the same order with a minimum of 6: "abc12" is
                    // too short, while "abc123" reaches isValidPassword.
                    if (currentPassword.length() == 0) {
                        currentPasswordField.setError(getString(R.string.error_field_empty));
                        currentPasswordValid = false;
                    } else if (currentPassword.length() < 6) {
                        currentPasswordField.setError(getString(R.string.error_small_password));
                        currentPasswordValid = false;
                    } else if (v.isValidPassword(currentPassword)) {
                        currentPasswordField.setError(null);
                        currentPasswordValid = true;
                    } else {
                        currentPasswordField.setError(getString(R.string.error_wrong_format));
                        currentPasswordValid = false;
                    }

                    if (currentPasswordValid && validatePassword(newPassword)) {
                        if (App.getInstance().isConnected()) {
                            sendPasswordRequest();
                        } else {
                            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The action is always consumed, even when validation fails.
                return true;
            default:
                // Other items are not consumed, which leaves them to other handlers.
                return false;
        }
    }

    /**
     * Always sets or clears the error on the new-password field, whatever string is passed;
     * returns true only when the string has at least 6 characters and InputValidator accepts it.
     */
    public Boolean validatePassword(String password) {
        InputValidator inputValidator = new InputValidator();
        if (password.length() == 0) {
            newPasswordField.setError(getString(R.string.error_field_empty));
            return false;
        } else if (password.length() < 6) {
            newPasswordField.setError(getString(R.string.error_small_password));
            return false;
        } else if (inputValidator.isValidPassword(password)) {
            newPasswordField.setError(null);
            return true;
        } else {
            newPasswordField.setError(getString(R.string.error_wrong_format));
            return false;
        }
    }

    public void sendPasswordRequest() {
        // isSending is set before the dialog is shown, so a view rebuilt mid-send shows the dialog
        // again.
        isSending = true;
        if (!progressDialog.isShowing())
            progressDialog.show();

        // Code 3 goes to the request and to both ResponseHandlers; this method only queues the
        // request.
        ParamsRequest request = new ParamsRequest(this, "https://network.example/api/v2/method/account.setPassword",
                new ResponseHandler(this, 3), new ResponseHandler(this, 3), 3);
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate runs once. isSending carries
        // across rotation; the dialog is rebuilt for each new view.
        setRetainInstance(true);
        // Without this call, the fragment's onOptionsItemSelected would not receive menu items.
        setHasOptionsMenu(true);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Dismisses only a dialog that is showing, so onDestroyView can call this whether or not a
     * send is in progress.
     */
    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
