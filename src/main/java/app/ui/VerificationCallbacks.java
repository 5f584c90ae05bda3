/*
 * Receives Firebase phone-verification events and mirrors them into OtpVerificationFragment state.
 * Every callback first clears loading and calls updateProgress, so the spinner stops however the
 * attempt ends. Automatic verification signs in at once with the supplied credential and sets
 * codeSent false. A failure also sets codeSent false and reports only invalid credentials or rate
 * limiting, while other exceptions are just logged. A sent code sets codeSent true, stores the
 * verification id and clears the input for the code.
 */
package app.ui;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.http2.DelegateClickListener;
import ir.tallarel.network.R;
import com.google.android.material.snackbar.Snackbar;

public final class VerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final OtpVerificationFragment owner;

    public VerificationCallbacks(OtpVerificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        Log.d("TAG", "onVerificationCompleted");
        // loading is a boxed Boolean on the fragment, so it is assigned the constant rather than
        // false.
        this.owner.loading = Boolean.FALSE;
        OtpVerificationFragment otpVerificationFragment = this.owner;
        otpVerificationFragment.updateProgress();
        otpVerificationFragment.codeSent = false;
        // Passing the activity scopes the completion listener to it, and the Tasks API removes
        // such listeners when the activity stops. The result is handled by DelegateClickListener
        // mode 15.
        otpVerificationFragment.auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(otpVerificationFragment.getActivity(), new DelegateClickListener(otpVerificationFragment, 15));
    }

    @Override
    public final void onVerificationFailed(FirebaseException firebaseException) {
        Log.w("TAG", "onVerificationFailed", firebaseException);
        this.owner.loading = Boolean.FALSE;
        OtpVerificationFragment otpVerificationFragment = this.owner;
        otpVerificationFragment.updateProgress();
        otpVerificationFragment.codeSent = false;
        // Only these two exception types reach the user, and any other FirebaseException is logged
        // above and nothing more.
        if (firebaseException instanceof FirebaseAuthInvalidCredentialsException) {
            otpVerificationFragment.input.setError(otpVerificationFragment.getString(R.string.otp_verification_phone_number_error_msg_2));
            Toast.makeText(otpVerificationFragment.getActivity(), otpVerificationFragment.getString(R.string.otp_verification_phone_number_error_msg), Toast.LENGTH_SHORT).show();
        } else if (firebaseException instanceof FirebaseTooManyRequestsException) {
            // The literal -1 is Snackbar.LENGTH_SHORT.
            Snackbar.make(otpVerificationFragment.getView(), otpVerificationFragment.getString(R.string.otp_verification_many_requests_error_msg), -1).show();
        }
    }

    @Override
    public final void onCodeSent(String str, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        Log.d("TAG", "onCodeSent");
        this.owner.loading = Boolean.FALSE;
        OtpVerificationFragment otpVerificationFragment = this.owner;
        otpVerificationFragment.updateProgress();
        otpVerificationFragment.codeSent = true;
        // PhoneAuthProvider needs this id together with the typed code to build a credential.
        otpVerificationFragment.verificationId = str;
        // The same input showed the phone-number error above, and clearing it readies the field
        // for the code.
        otpVerificationFragment.input.setText("");
        Toast.makeText(otpVerificationFragment.getActivity(), otpVerificationFragment.getString(R.string.otp_verification_code_sent_msg), Toast.LENGTH_LONG).show();
        otpVerificationFragment.updateViews();
    }
}
