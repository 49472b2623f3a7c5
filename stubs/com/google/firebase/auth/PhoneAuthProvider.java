// Stand-in for Firebase Auth (not served by any registry): phone-number verification. A request
// issues a verification id and a six-digit code; no user or log sees the code, a test reads it
// through smsCodeSentTo as the phone would read the SMS.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, code}, oldest first */
    private static final Map<String, String[]> ISSUED = new LinkedHashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread: onCodeSent, or onVerificationFailed for a number not in +E.164 form. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The phone number is invalid")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (ISSUED) {
            ISSUED.put(verificationId, new String[]{phoneNumber, code});
        }
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode)) {
            throw new IllegalArgumentException("A verification id and a code are both needed");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** For tests only: the latest code sent to phoneNumber, or null. */
    public static String smsCodeSentTo(String phoneNumber) {
        String code = null;
        synchronized (ISSUED) {
            for (String[] sent : ISSUED.values()) {
                if (sent[0].equals(phoneNumber)) {
                    code = sent[1];
                }
            }
        }
        return code;
    }

    /** The phone number the credential's code was issued to, or null when the code is not the issued one. */
    static String verifiedNumber(PhoneAuthCredential credential) {
        synchronized (ISSUED) {
            String[] sent = ISSUED.get(credential.verificationId);
            return sent != null && sent[1].equals(credential.smsCode) ? sent[0] : null;
        }
    }
}
