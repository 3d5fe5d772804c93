/*
 * Holds one app-wide ad state: the banner size, the last native unit id and the one kept native
 * ad. loadNativeAd must have run once before setExitAdAllowed(true) can fill the holder, since
 * that call reuses the stored unit id. release then decides what happens to the kept ad and clears
 * the exit flag for the next screen.
 */
package com.velradex.voicediary.ads;

import android.app.Application;

import androidx.core.util.Consumer;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.NativeAdHolder;

/**
 * Starts the ads SDK, keeps the banner size the home screen worked out, and loads native ads. When
 * the user heads for the exit screen, a native ad is loaded and kept in a holder, so the next home
 * screen can show it without waiting.
 */
public class AdsManager {
    private final Application application;
    /**
     * Null until setBannerAdSize is called.
     */
    private AdSize bannerSize;
    private NativeAdHolder nativeAdHolder;
    private String nativeAdUnitId;
    private boolean exitAdAllowed;

    public AdsManager(Application application) {
        this.application = application;
    }

    public void initializeAds() {
        MobileAds.initialize(application);
    }

    public void setBannerAdSize(AdSize adSize) {
        bannerSize = adSize;
    }

    public AdSize getBannerSize() {
        return bannerSize;
    }

    /**
     * Null while no native ad is kept.
     */
    public NativeAdHolder getNativeAdHolder() {
        return nativeAdHolder;
    }

    /**
     * The ad reaches onLoaded on the main thread, and from then on belongs to the caller.
     */
    public void loadNativeAd(String adUnitId, Consumer<NativeAd> onLoaded) {
        // Stored first, so a later setExitAdAllowed can ask again for the same unit.
        nativeAdUnitId = adUnitId;
        new AdLoader.Builder(application, adUnitId)
                .forNativeAd(onLoaded::accept)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Once allowed, a native ad for the unit last asked for is loaded into the holder, unless one
     * is kept already.
     */
    public void setExitAdAllowed(boolean allowed) {
        exitAdAllowed = allowed;
        if (allowed && nativeAdHolder == null && nativeAdUnitId != null) {
            // The holder is filled only when the ad arrives and stays null until then, so another
            // setExitAdAllowed(true) before arrival starts a second load.
            loadNativeAd(nativeAdUnitId, nativeAd -> nativeAdHolder = new NativeAdHolder(nativeAd));
        }
    }

    /**
     * Called when the home screen goes. The kept ad stays for the next home screen when this one
     * left through the exit screen; otherwise it is destroyed.
     */
    public void release() {
        if (!exitAdAllowed && nativeAdHolder != null) {
            // A kept ad that the exit path did not claim is destroyed and the holder cleared, so
            // the next getNativeAdHolder returns null.
            nativeAdHolder.getNativeAd().destroy();
            nativeAdHolder = null;
        }
        // Reset on every call, so each home screen must allow the exit ad again.
        exitAdAllowed = false;
    }
}
