package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK. The app only names
 * it as the key of its network extras.
 */
public final class AdMobAdapter {
}
