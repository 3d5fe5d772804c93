/*
 * Only onAdLoaded is declared; the SDK's AdListener also has callbacks such as onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: told when a banner has loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
