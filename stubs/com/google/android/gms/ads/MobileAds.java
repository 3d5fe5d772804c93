package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds. There is no ad network here, so there is
 * nothing to start.
 */
public class MobileAds {
    /**
     * The SDK also offers a listener overload.
     */
    public static void initialize(Context context) {
    }
}
