package com.google.android.gms.ads.nativead;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd: a placeholder ad with a headline.
 */
public class NativeAd {
    private String headline;

    /**
     * Public here; the SDK's class is abstract.
     */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    /**
     * Null once the ad is destroyed.
     */
    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
