package com.google.firebase.auth;

import app.errors.DetailedException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's phone-number verification (firebase-auth is not served here).
 * It "sends" a fresh six-digit code to the number: the code goes into smsInbox under that number,
 * where whoever plays the phone (a run or a test) reads it, and onCodeSent gets a new verification
 * id. FirebaseAuth.signInWithCredential accepts only that code for that id.
 */
public class PhoneAuthProvider {
    /** The last code sent to each phone number: the phone's inbox, read by a run or a test. */
    public static final Map<String, String> smsInbox = new HashMap<>();
    /** The code sent for each verification id. */
    static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * Answers within this call and never calls onVerificationCompleted, as Firebase may on instant
     * verification or auto-retrieval.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+[0-9]{7,15}")) {
            options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("Not a valid phone number: " + options.phoneNumber));
            return;
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        sentCodes.put(verificationId, code);
        smsInbox.put(options.phoneNumber, code);
        options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        /**
         * Takes DetailedException where Firebase passes a FirebaseException.
         */
        public abstract void onVerificationFailed(DetailedException e);
    }
}
