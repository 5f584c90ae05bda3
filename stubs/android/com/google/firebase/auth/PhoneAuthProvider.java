// Stand-in for Firebase Authentication, which the registry doesn't serve. verifyPhoneNumber makes
// a one-time six-digit code for a new verification id, writes it to the log (no SMS is sent) and
// reports onCodeSent on the main thread; a credential with that code signs in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final String verificationId = UUID.randomUUID().toString();
        final String code = String.format(java.util.Locale.US, "%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(verificationId, code);
        }
        Log.i("PhoneAuthProvider", "OTP " + code + " for " + options.phoneNumber);
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean matches(String verificationId, String smsCode) {
        synchronized (codes) {
            String code = verificationId == null ? null : codes.get(verificationId);
            return code != null && code.equals(smsCode);
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
