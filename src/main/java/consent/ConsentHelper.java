/*
 * Wraps the User Messaging Platform's ConsentInformation for the application. requestConsent
 * refreshes the consent status and then lets the SDK show a form if one is needed. canRequestAds
 * reads whatever status the SDK holds at that moment, so it reflects a finished requestConsent
 * only after the listener has been called.
 */
package consent;

import android.app.Activity;
import android.app.Application;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for the user's ad consent through the User Messaging Platform and tells whether ads may be
 * requested.
 */
public class ConsentHelper {
    private final ConsentInformation consentInformation;

    private ConsentHelper(Application application) {
        consentInformation = UserMessagingPlatform.getConsentInformation(application);
    }

    public static ConsentHelper create(Application application) {
        return new ConsentHelper(application);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Updates the consent information, shows the consent form when one is required, and reports
     * once: with null when all went through, else with the error.
     */
    public void requestConsent(Activity activity, ConsentListener listener) {
        // Default request parameters. On success, the form step runs and passes its own result,
        // null or an error, to the listener. On update failure, the error goes straight to the
        // listener and no form is loaded.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentResult),
                listener::onConsentResult);
    }

    public interface ConsentListener {
        void onConsentResult(FormError formError);
    }
}
