package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth (firebase-auth is not served here): a phone credential signs in
 * only when its code is the one PhoneAuthProvider sent for its verification id.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Yields Task<Void> and keeps no signed-in user, unlike Firebase's Task<AuthResult>.
     */
    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        String sentCode = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        if (sentCode != null && sentCode.equals(credential.getSmsCode())) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The code is not the one sent for this verification"));
    }
}
