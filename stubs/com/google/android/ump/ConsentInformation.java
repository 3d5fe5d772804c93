package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the User Messaging Platform's ConsentInformation. Here no consent is required: an
 * update of the consent information records that, kept in the app's storage as the SDK keeps it,
 * and from then on ads may be requested.
 */
public class ConsentInformation {
    private static final String CONSENT_STATUS = "consent_status";
    private static final int UNKNOWN = 0;
    private static final int NOT_REQUIRED = 1;
    private final SharedPreferences storage;

    ConsentInformation(Context context) {
        storage = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Ignores the activity and parameters, never calls the failure listener and answers within
        // this call; the SDK first asks its server.
        storage.edit().putInt(CONSENT_STATUS, NOT_REQUIRED).apply();
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return storage.getInt(CONSENT_STATUS, UNKNOWN) == NOT_REQUIRED;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
