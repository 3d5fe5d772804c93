/*
 * Extends the Google account credential only so that a static token takes precedence over Google
 * Play services. create first builds the OAuth2 credential for the given scopes, then reuses its
 * scope string for this subclass.
 */
package auth;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.IOException;
import java.util.Collection;

/**
 * The OAuth2 credential of the signed-in Google account for the Drive client. Google Play services
 * gives its access token on a device; runs and tests here, which have none, hand one in as token.
 */
public class DriveCredential extends GoogleAccountCredential {
    /** The access token a run or a test here gives; null asks Google Play services. */
    public static String token;

    private DriveCredential(Context context, String scope) {
        super(context, scope);
    }

    public static DriveCredential create(Context context, Collection<String> scopes) {
        return new DriveCredential(context, usingOAuth2(context, scopes).getScope());
    }

    @Override
    public String getToken() throws IOException, GoogleAuthException {
        // token is read on every call, so setting or clearing it takes effect on the next request.
        return token != null ? token : super.getToken();
    }
}
