// Stand-in for Firebase Auth (not served by any registry): a verification id with the code typed
// for it.
package com.google.firebase.auth;

public final class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
