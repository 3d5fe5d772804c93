package com.google.firebase.auth;

import app.errors.DetailedException;

/**
 * Stand-in for Firebase Auth's error for a wrong code or a malformed phone number.
 */
public class FirebaseAuthInvalidCredentialsException extends DetailedException {
    /**
     * Firebase's takes an error code too.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
