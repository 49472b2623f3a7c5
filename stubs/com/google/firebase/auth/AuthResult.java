// Stand-in for Firebase Auth (not served by any registry): the outcome of a successful sign-in.
package com.google.firebase.auth;

public final class AuthResult {

    AuthResult() {
    }
}
