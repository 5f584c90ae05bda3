/*
 * Collects a username and password, checks them locally and, when the device is online, queues a
 * sign-in request while a non-cancelable progress dialog blocks the screen. The fragment is
 * retained, so the progressPending flag outlives the activity across rotation. Each onCreateView
 * builds a new dialog for the current activity and shows it if a request was started, and
 * onDestroyView only dismisses that dialog. The reply is handled outside this class by the two
 * ResponseHandler objects, which are given this fragment. The recovery and sign-up links start
 * their own activities, and only the sign-up link finishes the host.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ir.tallarel.network.app.App;

import callbacks.ResponseHandler;

import app.ui.ParamsRequest;

import net.rentarex.InputValidator;

/**
 * Sign-in with login and password. The request is ParamsRequest 12 (account.signIn); its reply
 * goes to ResponseHandler 11 and a network error to ResponseHandler 12, which open the compose
 * screen or show the error.
 */
public class LoginFragment extends Fragment {
    /**
     * Set in onCreateView, so they point at the views of the current layout; the sign-in click
     * reads them.
     */
    public EditText usernameField, passwordField;
    /**
     * Filled from the fields on each sign-in tap. The username is trimmed, but the password is
     * kept as typed, so its spaces count toward its length.
     */
    public String username, password;
    /**
     * A boxed Boolean, read through auto-unboxing in onCreateView; it starts false and signIn sets
     * it to true.
     */
    public Boolean progressPending = false;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so progressPending carries across
        // rotation; onCreateView builds the dialog again for the new activity.
        setRetainInstance(true);

        // Built here with the activity present at creation; onCreateView replaces it before the
        // sign-in button exists, so the dialog that signIn shows belongs to the current view's
        // activity.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // After rotation the retained fragment rebuilds its view; if a sign-in was already
        // started, the new dialog is shown again so the screen stays blocked.
        if (progressPending && !progressDialog.isShowing())
            progressDialog.show();

        getActivity().setTitle(getString(R.string.action_login));

        usernameField = (EditText) rootView.findViewById(R.id.username);
        passwordField = (EditText) rootView.findViewById(R.id.password);
        Button signinBtn = (Button) rootView.findViewById(R.id.signinBtn);
        TextView forgotPassword = (TextView) rootView.findViewById(R.id.forgotPassword);
        TextView signupLink = (TextView) rootView.findViewById(R.id.signupLink);

        // Hides the keyboard and then validates. Because && short-circuits, checkPassword runs
        // only when checkUsername passes, so a bad username leaves the password field unchecked.
        signinBtn.setOnClickListener(v -> {
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            username = usernameField.getText().toString().trim();
            password = passwordField.getText().toString();
            if (checkUsername() && checkPassword()) {
                // When offline, no request is queued and the dialog stays hidden; only a short
                // toast is shown.
                if (App.getInstance().isConnected()) {
                    signIn();
                } else {
                    Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Recovery keeps this activity on the stack, while the sign-up link below finishes it, so
        // back from registration does not return here.
        forgotPassword.setOnClickListener(v -> startActivity(new Intent(getActivity(), RecoveryActivity.class)));
        signupLink.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
            getActivity().finish();
        });

        return rootView;
    }

    /** Empty, then shorter than 5; the field shows the first failure. */
    public Boolean checkUsername() {
        // Example: "abcd" (4 characters after trimming) gets the short-username error, while
        // "abcde" passes; no format check is made on the username here.
        if (username.length() == 0) {
            usernameField.setError(getString(R.string.error_field_empty));
            return false;
        } else if (username.length() < 5) {
            usernameField.setError(getString(R.string.error_small_username));
            return false;
        }
        usernameField.setError(null);
        return true;
    }

    /** Empty, shorter than 6, then format; the field shows the first failure. */
    public Boolean checkPassword() {
        // Example: "12345" gets the short-password error and InputValidator is never reached;
        // "123456" goes on to the format check.
        if (password.length() == 0) {
            passwordField.setError(getString(R.string.error_field_empty));
            return false;
        } else if (password.length() < 6) {
            passwordField.setError(getString(R.string.error_small_password));
            return false;
        } else if (!InputValidator.isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_wrong_format));
            return false;
        }
        passwordField.setError(null);
        return true;
    }

    public void signIn() {
        // Set before the request so a view rebuilt mid-request shows the dialog again.
        progressPending = true;
        if (!progressDialog.isShowing())
            progressDialog.show();

        ParamsRequest request = new ParamsRequest(this, "https://api.example/api/v2/method/account.signIn",
                new ResponseHandler(this, 11), new ResponseHandler(this, 12), 12);
        // The request is queued on the app-wide queue and signIn returns at once; nothing in this
        // class dismisses the dialog afterwards.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the dialog is dismissed; progressPending shows it again on the rebuilt view.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
