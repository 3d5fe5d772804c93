package standin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Google sign-in screen of Google Play services, which runs here lack. A run or
 * a test answers the app's sign-in request (GoogleSignInClient.getSignInIntent()) with the result
 * made here, and, like the screen, it keeps the account as the last signed-in one.
 */
public final class GoogleSignInScreen {
    public static Intent signIn(Context context, String email) {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        // Saved as the sign-in screen saves it (zbn keeps the last account GoogleSignIn returns).
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}
