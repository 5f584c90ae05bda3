/*
 * Retained fragment for phone verification, with one input and one action button whose meaning
 * depends on codeSent. Its fields hold the flow's state across configuration changes. Each new
 * view rebuilds the dialog and then reapplies that state through updateProgress, updateViews and
 * updateView. Button clicks go to a RecoveryClickListener created with index 1.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

/**
 * Phone verification: the number typed in input gets a one-time code (RecoveryClickListener,
 * VerificationCallbacks); once signed in with the code, token and phoneNumber are sent to the
 * server (ParamsRequest 19, ResponseHandler 18/20), which marks the account verified.
 */
public class OtpVerificationFragment extends Fragment {
    public FirebaseAuth auth;
    public VerificationCallbacks callbacks;
    public EditText input;
    public Button actionButton;
    public TextView statusText;
    public ProgressBar progressBar;
    /**
     * While loading is true the progress bar is shown and the action button is disabled, which
     * blocks a second tap.
     */
    public Boolean loading = false;
    /**
     * codeSent chooses whether the input is read as a phone number (false) or as the received code
     * (true).
     */
    public boolean codeSent = false;
    public boolean phoneNumberAvailable = true;
    public String phoneNumber = "";
    public String code = "";
    public String verificationId = "";
    public String token = "";
    public Boolean progressPending = false;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the verification fields, such as verificationId and
        // codeSent, when the activity is recreated.
        setRetainInstance(true);

        auth = FirebaseAuth.getInstance();
        callbacks = new VerificationCallbacks(this);

        // This dialog is replaced in onCreateView; it exists so dismissProgress has a dialog to
        // check before any view is made.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otp_verification, container, false);

        // Rebuilt with every view so the dialog is tied to the current activity rather than a
        // destroyed one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // A request that was pending before recreation shows its dialog again.
        if (progressPending && !progressDialog.isShowing())
            progressDialog.show();

        getActivity().setTitle(getString(R.string.pref_settings_otp_verification));

        input = (EditText) rootView.findViewById(R.id.input);
        actionButton = (Button) rootView.findViewById(R.id.actionBtn);
        statusText = (TextView) rootView.findViewById(R.id.statusText);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        actionButton.setOnClickListener(new RecoveryClickListener(this, 1));

        // The three updates reapply the retained state to the freshly inflated views.
        updateProgress();
        updateViews();
        updateView();

        return rootView;
    }

    /** Shows the progress bar while a code is asked for or checked. */
    public void updateProgress() {
        // Each view is checked for null, so this is harmless when called before onCreateView has
        // set the fields.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (actionButton != null) {
            actionButton.setEnabled(!loading);
        }
    }

    /** Before the code is sent the input takes the phone number; after, the code. */
    public void updateViews() {
        // Only input is checked; actionButton is assigned in the same onCreateView, so both are
        // set together.
        if (input == null) return;
        if (codeSent) {
            input.setHint(getString(R.string.otp_verification_hint_code));
            actionButton.setText(getString(R.string.action_verify));
        } else {
            input.setHint(getString(R.string.otp_verification_hint_phone));
            actionButton.setText(getString(R.string.action_send_code));
        }
    }

    /** Shows the verified number once the server has confirmed it. */
    public void updateView() {
        if (statusText == null) return;
        // Only the value 1 counts as verified; any other value hides the status line.
        if (App.getInstance().otpVerified == 1) {
            statusText.setText(getString(R.string.otp_verification_verified) + " " + App.getInstance().otpPhoneNumber);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /** Hides the dialog if it is up. */
    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // progressPending is left unchanged, so a recreated view brings the dialog back.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
