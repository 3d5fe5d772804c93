package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: told when a full-screen ad
 * has closed.
 */
public abstract class FullScreenContentCallback {
    /**
     * The only callback; the SDK has others.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
