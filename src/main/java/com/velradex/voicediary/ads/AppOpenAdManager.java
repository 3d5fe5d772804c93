/*
 * Tracks the resumed activity through lifecycle callbacks registered in the constructor, and keeps
 * at most one loaded ad. preload fills appOpenAd, and showAdThen takes it out and shows it over
 * the tracked activity. The ad's dismiss callback then schedules the caller's next step on the
 * main thread. Because showing clears the field, preload has to run again before another ad can
 * show.
 */
package com.velradex.voicediary.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velradex.voicediary.R;

/**
 * The splash screen's app-open ad: loads one ad ahead, shows it over the screen in front, and
 * goes on with what the caller asks for once the ad has closed.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean loading;
    private boolean introShown;
    /**
     * The last resumed activity; cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;

    public AppOpenAdManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Loads an ad unless one is ready or on its way.
     */
    public void preload() {
        if (appOpenAd != null || loading) {
            return;
        }
        // Set before the asynchronous load, so a preload call made while that load runs returns
        // early; only onAdLoaded clears it.
        loading = true;
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_unit_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loading = false;
                    }
                });
    }

    public boolean isReady() {
        return appOpenAd != null;
    }

    /**
     * True once per run of the app, when an ad loaded earlier is ready as the splash opens.
     */
    public boolean shouldShowIntro() {
        // introShown is set only by showIntro, so after one intro this stays false for the rest of
        // this instance's life.
        return !introShown && isReady();
    }

    /**
     * Shows the ready ad over the splash, which carries on by itself once the ad has closed.
     */
    public void showIntro() {
        introShown = true;
        showAdThen(null, 0);
    }

    /**
     * Shows the ready ad over the screen in front and runs then delayMillis after the ad has
     * closed. Without a ready ad, then runs after delayMillis from now.
     */
    public void showAdThen(Runnable then, int delayMillis) {
        // A main-looper handler, so then always runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable next = () -> {
            if (then != null) {
                handler.postDelayed(then, delayMillis);
            }
        };
        // With no ad, or no activity to show it on, the next step is scheduled at once and nothing
        // is shown.
        if (appOpenAd == null || currentActivity == null) {
            next.run();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Cleared before showing, so the same ad is never shown twice and preload may fetch the
        // next one.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                next.run();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
