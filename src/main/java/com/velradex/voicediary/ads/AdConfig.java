/*
 * Reads the boolean resource once, in the constructor; isAdsEnabled then only returns that stored
 * value.
 */
package com.velradex.voicediary.ads;

import android.content.Context;

import com.velradex.voicediary.R;

/**
 * Whether this build shows ads, set by the ads_enabled resource.
 */
public class AdConfig {
    private final boolean adsEnabled;

    public AdConfig(Context context) {
        adsEnabled = context.getResources().getBoolean(R.bool.ads_enabled);
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
