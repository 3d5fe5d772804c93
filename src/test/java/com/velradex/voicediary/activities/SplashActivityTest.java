/*
 * Robolectric tests of the splash screen started with the launcher's intent. They check which
 * screen its timer opens next, when the splash finishes, and what it does when it is not the root
 * of its task.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velradex.voicediary.R;
import com.velradex.voicediary.application.DiaryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the launcher sends when the app's icon is tapped. */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.velradex.voicediary", SplashActivity.class.getName());
    }

    /** Runs the splash timer until the splash starts the next screen, and returns that screen. */
    private static String nextScreen(SplashActivity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep what it found. Checking next[0] first means
        // getNextStartedActivity, which removes the intent it returns, is not called again once an
        // intent is found.
        waitUntil(25, () -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void theSplashTimerOpensTheHomeScreenAndTheSplashFinishes() throws Exception {
        // With back_up_process set the timer opens LauncherActivity; without it, as in the next
        // test, the restore screen comes instead.
        prefs().edit().putBoolean("back_up_process", true).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertTrue(splash.findViewById(R.id.splash_motion_layout).isShown());

        assertEquals(LauncherActivity.class.getName(), nextScreen(splash));
        // The splash does not finish the moment it starts the next screen, only after more time
        // has passed.
        assertFalse(splash.isFinishing());
        idle(2000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineWithAdsOnTheFirstRunOpensTheRestoreScreenWithoutTheAd() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();

        assertEquals(GetBackUpActivity.class.getName(), nextScreen(splash));
        // The app open ad is loaded and ready, yet the next screen is started without showing it.
        assertTrue(DiaryApplication.getInstance().getAppOpenAdManager().isReady());
    }

    @Test
    public void aSecondLauncherIntentWhileTheAppRunsOnlyFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // This must be set before setup so that onCreate already sees the splash is not the task
        // root. The splash then finishes without setting its layout.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();

        assertTrue(splash.isFinishing());
        assertNull(splash.findViewById(R.id.splash_motion_layout));
    }
}
