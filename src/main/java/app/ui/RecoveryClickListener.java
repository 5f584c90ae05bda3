/*
 * Drives a two-tap phone verification for an OtpVerificationFragment, and opens RecoveryActivity
 * when action is 0. For any other action, the first accepted tap sends the typed phone number to
 * Firebase PhoneAuthProvider with the fragment's auth and callbacks. The next accepted tap reads
 * the typed code, builds a credential with the fragment's verificationId and signs in, handing
 * completion to a DelegateClickListener. The fragment's codeSent flag is the state that switches
 * between these two steps.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import app.http2.DelegateClickListener;
import ir.tallarel.network.RecoveryActivity;

import java.util.concurrent.TimeUnit;

public final class RecoveryClickListener implements View.OnClickListener {
    public final OtpVerificationFragment owner;
    public final int action;

    public RecoveryClickListener(OtpVerificationFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                owner.startActivity(new Intent(owner.getActivity(),
                        RecoveryActivity.class));
                break;

            default:
                // The keyboard is hidden only when the field holds non-blank text. A blank tap
                // leaves it open and also fails both length checks below, so nothing else happens.
                if (owner.input.getText().toString().trim().length() != 0) {
                    InputMethodManager imm = (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(owner.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (!owner.codeSent) {
                    owner.phoneNumber = owner.input.getText().toString();
                    // Only numbers longer than 10 characters are sent: "+1234567890" (11
                    // characters) goes ahead, while a 10-character entry is silently ignored.
                    if (owner.phoneNumber.length() > 10) {
                        String phoneNumber = owner.phoneNumber;

                        owner.loading = Boolean.TRUE;
                        owner.updateProgress();
                        PhoneAuthProvider.verifyPhoneNumber(
                                PhoneAuthOptions.newBuilder(owner.auth)
                                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                                        .setActivity(owner.getActivity())                 // Activity (for callback binding)
                                        .setCallbacks(owner.callbacks)          // OnVerificationStateChangedCallbacks
                                        .build()
                        );
                        // codeSent flips as soon as the request is made, before any code arrives,
                        // so the next accepted tap is read as the code.
                        owner.codeSent = true;
                    }
                } else {
                    owner.code = owner.input.getText().toString();
                    // Exactly six characters are needed. verificationId is read as it stands, so
                    // it must already hold the id from the verification callbacks.
                    if (owner.code.length() == 6) {
                        String verificationId = owner.verificationId;
                        String code = owner.code;

                        owner.loading = Boolean.TRUE;
                        owner.updateProgress();
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                        owner.auth.signInWithCredential(credential).addOnCompleteListener(owner.getActivity(), new DelegateClickListener(owner, 15));
                    }
                }
                break;
        }
    }
}
