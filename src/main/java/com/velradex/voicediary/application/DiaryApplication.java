/*
 * Sets up process-wide helpers when the Android application starts: a font-wrapped base context, a
 * static handle to the running instance, and the consent, ad, ad-config and app-open-ad objects
 * plus an app state, all reached later through getters. The static handle and the helpers are set
 * in onCreate, so they read as null before it runs.
 */
package com.velradex.voicediary.application;

import core.BaseApplication;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.velradex.voicediary.ads.AdConfig;
import com.velradex.voicediary.ads.AdsManager;
import com.velradex.voicediary.ads.AppOpenAdManager;

import consent.ConsentHelper;

import app.fonts.FontCategoryHelper;

public class DiaryApplication extends BaseApplication {

    private static DiaryApplication instance;
    private AdsManager adsManager;
    private ConsentHelper consentHelper;
    private AdConfig adConfig;
    private AppOpenAdManager appOpenAdManager;
    private final AppState appState = new AppState();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(FontCategoryHelper.wrap(base, "default"));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception is printed and swallowed so startup continues, but every helper after the
        // failing constructor stays null and its getter returns null.
        try {
            instance = this;
            consentHelper = ConsentHelper.create(this);
            adsManager = new AdsManager(this);
            adConfig = new AdConfig(this);
            appOpenAdManager = new AppOpenAdManager(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DiaryApplication getInstance() {
        return instance;
    }

    public ConsentHelper getConsentHelper() {
        return consentHelper;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }

    public AppState getAppState() {
        return appState;
    }


    public boolean isGdprApplies() {
        // Reads the IAB TCF key from default shared preferences; a missing key falls back to 0, so
        // this is true only when the stored value is exactly 1.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("IABTCF_gdprApplies", 0) == 1;
    }
}
