/*
 * Live validation for the registration form, with one watcher per field and the mode choosing the
 * field. Only afterTextChanged acts. It copies the field's text into the matching RegisterActivity
 * field, runs length and format checks, and sets or clears the field's error. The username and
 * email modes do nothing at all while the app reports no connection, so the stored value is not
 * refreshed either. After their local checks pass, those two modes queue a server availability
 * request on every edit. The full-name and password modes are purely local.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;

public final class RegisterWrapper implements TextWatcher {
    public final int mode;
    /**
     * The holder's activity is cast to RegisterActivity in every branch, so it must be one.
     */
    public final ActivityHolder owner;

    public RegisterWrapper(ActivityHolder holder, int mode) {
        this.mode = mode;
        this.owner = holder;
    }

    /**
     * Required by TextWatcher but left empty, because all checks run after the edit.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    // Mode 0: username, 1: full name, 2: password, other modes: email
    @Override
    public final void afterTextChanged(Editable editable) {
        // Both locals hold the wrong-format message id, used by the username and email branches
        // respectively.
        int i = R.string.error_wrong_format;
        int i2 = R.string.error_wrong_format;
        ActivityHolder activityHolder = this.owner;
        switch (this.mode) {
            case 0:
                if (App.getInstance().isConnected()) {
                    RegisterActivity registerActivity = (RegisterActivity) activityHolder.activity;
                    registerActivity.username = registerActivity.usernameField.getText().toString();
                    new InputValidator();
                    // Becomes true only when every local check passes, and only then is the server
                    // consulted.
                    Boolean bool = Boolean.FALSE;
                    if (registerActivity.username.length() == 0) {
                        registerActivity.usernameField.setError(registerActivity.getString(R.string.error_field_empty));
                    } else if (registerActivity.username.length() < 5) {
                        registerActivity.usernameField.setError(registerActivity.getString(R.string.error_small_username));
                    } else if (!InputValidator.isValidUsername(registerActivity.username)) {
                        TextView textView = registerActivity.usernameField;
                        textView.setError(registerActivity.getString(i));
                    } else {
                        registerActivity.usernameField.setError(null);
                        bool = Boolean.TRUE;
                    }
                    if (bool.booleanValue()) {
                        // The request and its response handler share code 28, and the error
                        // callback is ApiCallback mode 0. The request is queued on the app-wide
                        // queue with no cancelling of earlier ones.
                        ParamsRequest postRequest = new ParamsRequest(this, "https://social.example/api/v2/method/app.checkUsername", new ResponseHandler(this, 28), new ApiCallback(this, 0), 28);
                        App.getInstance().addToRequestQueue(postRequest);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                RegisterActivity registerActivity2 = (RegisterActivity) activityHolder.activity;
                registerActivity2.fullName = registerActivity2.fullNameField.getText().toString();
                // An empty name gets the empty-field error, one character gets the too-short
                // error, and two or more clear the error with no format check.
                if (registerActivity2.fullName.length() == 0) {
                    registerActivity2.fullNameField.setError(registerActivity2.getString(R.string.error_field_empty));
                    return;
                } else if (registerActivity2.fullName.length() < 2) {
                    registerActivity2.fullNameField.setError(registerActivity2.getString(R.string.error_small_fullname));
                    return;
                } else {
                    registerActivity2.fullNameField.setError(null);
                    return;
                }
            case 2:
                RegisterActivity registerActivity3 = (RegisterActivity) activityHolder.activity;
                registerActivity3.password = registerActivity3.passwordField.getText().toString();
                new InputValidator();
                // For example, "abc12" has length 5 and gets the short-password error, while six
                // or more characters go on to isValidPassword.
                if (registerActivity3.password.length() == 0) {
                    registerActivity3.passwordField.setError(registerActivity3.getString(R.string.error_field_empty));
                    return;
                } else if (registerActivity3.password.length() < 6) {
                    registerActivity3.passwordField.setError(registerActivity3.getString(R.string.error_small_password));
                    return;
                } else if (!InputValidator.isValidPassword(registerActivity3.password)) {
                    registerActivity3.passwordField.setError(registerActivity3.getString(R.string.error_wrong_format));
                    return;
                } else {
                    registerActivity3.passwordField.setError(null);
                    return;
                }
            default:
                if (App.getInstance().isConnected()) {
                    RegisterActivity registerActivity4 = (RegisterActivity) activityHolder.activity;
                    registerActivity4.email = registerActivity4.emailField.getText().toString();
                    new InputValidator();
                    Boolean bool2 = Boolean.FALSE;
                    // Email has no minimum length, so any non-empty text goes straight to the
                    // format check.
                    if (registerActivity4.email.length() == 0) {
                        registerActivity4.emailField.setError(registerActivity4.getString(R.string.error_field_empty));
                    } else if (!InputValidator.isValidEmail(registerActivity4.email)) {
                        TextView textView2 = registerActivity4.emailField;
                        textView2.setError(registerActivity4.getString(i2));
                    } else {
                        registerActivity4.emailField.setError(null);
                        bool2 = Boolean.TRUE;
                    }
                    if (bool2.booleanValue()) {
                        // Mirrors the username branch, using code 29 and ApiCallback mode 1.
                        ParamsRequest postRequest2 = new ParamsRequest(this, "https://social.example/api/v2/method/app.checkEmail", new ResponseHandler(this, 29), new ApiCallback(this, 1), 29);
                        App.getInstance().addToRequestQueue(postRequest2);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Also required by TextWatcher and intentionally empty.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
