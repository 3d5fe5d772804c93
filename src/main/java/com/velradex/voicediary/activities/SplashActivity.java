/*
 * Shows a splash screen with a MotionLayout transition and uses a Timer to decide once a second
 * when to move on. Each tick increments tickCount on the timer thread and posts checkReadiness to
 * the UI thread. checkReadiness cancels the timer and sets it to null when it opens the launcher
 * or hands over to the app-open ad. With ads off or no network, the launcher opens from the second
 * tick, about one second in. Online, a ready ad shows at once, or else the ad manager is called
 * from the sixth tick. onPause cancels the timer, and onResume schedules a new one unless the
 * timer is already null.
 */
package com.velradex.voicediary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.preferences.PreferencesHelper;

import network.NetworkUtils;

import com.velradex.voicediary.application.DiaryApplication;
import com.velradex.voicediary.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

import static app.resources2.LayoutIds.SPLASH_LAYOUT;
import static app.resources2.ViewIds.MOTION_LAYOUT;

public class SplashActivity extends BaseActivity {

    /**
     * This is read from the themeColour_position preference, default 0, and applied to the task
     * description in every onResume.
     */
    private int themeColour;
    /**
     * This is set in onPause and never reset, so every resume after the first pause reschedules
     * the timer.
     */
    private boolean paused;
    /**
     * This is never reset, so ticks from before a pause still count after the resume.
     */
    private int tickCount = 0;
    /**
     * This is null once a check has handed off to the launcher or the ad. onResume relies on that
     * to skip rescheduling.
     */
    private Timer timer = new Timer();

    @Override
    protected void onResultReceived(Intent result, int requestCode, int resultCode) {
    }

    @Override
    protected Boolean shouldHandleResult() {
        return false;
    }

    /**
     * The TimerTask calls this static entry point from the timer's thread.
     */
    static void onTimerTick(SplashActivity activity) {
        activity.advanceTick();
    }

    // Runs once per timer tick until the launcher is opened or the ad takes over
    private void checkReadiness() {
        // Ticks can queue up while the UI thread is busy, so the count may have moved past a
        // given value when a check runs; once one check has stopped the timer, later ones do
        // nothing.
        if (timer == null) {
            return;
        }

        if (!DiaryApplication.getInstance().getAdConfig().isAdsEnabled()) {
            try {
                // The first tick fires at 0 ms and gives 1, and the second at about 1000 ms gives
                // 2, which opens the launcher.
                if (tickCount >= 2) {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    openLauncher();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(NetworkUtils.isConnected(getApplicationContext())) {
            // When the ad is ready it is displayed and the timer stops. The launcher opens once
            // the ad has closed.
            if (DiaryApplication.getInstance().getAppOpenAdManager().isReady()) {
                // The ad manager opens the launcher through this callback after the ad, and the
                // timer is then stopped.
                DiaryApplication.getInstance().getAppOpenAdManager().showAdThen(() -> openLauncher(), 0);
                try {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tickCount >= 6) {
                try {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    DiaryApplication.getInstance().getAppOpenAdManager().showAdThen(() -> openLauncher(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // Offline, the same two-tick rule applies as when ads are off.
                if (tickCount >= 2) {
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    openLauncher();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {

            try {

                Intent intent = getIntent();
                String action = intent.getAction();

                // When the launcher icon starts a splash on a task that already has other
                // activities, this splash ends at once and never schedules its timer.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    timer.cancel();
                    finish();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        themeColour = PreferencesHelper.getPreferences(getApplicationContext()).getInt("themeColour_position", 0);

        setContentView(SPLASH_LAYOUT);

        if (DiaryApplication.getInstance().getAdConfig().isAdsEnabled()) {

            // The ad is preloaded at creation, so isReady may already hold when the ticks start
            // checking.
            DiaryApplication.getInstance().getAppOpenAdManager().preload();

            if (DiaryApplication.getInstance().getAppOpenAdManager().shouldShowIntro()) {
                DiaryApplication.getInstance().getAppOpenAdManager().showIntro();
            }

        }

        try {

            MotionLayout motionLayout = findViewById(MOTION_LAYOUT);

            Handler h = new Handler(Looper.getMainLooper());
            // The splash animation starts 200 ms after creation.
            h.postDelayed(motionLayout::transitionToEnd, 200);

            motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
                @Override
                public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                }

                @Override
                public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                }

                @Override
                public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                }

                @Override
                public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
                }

            });

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SplashActivity.onTimerTick(SplashActivity.this);

                }
            }, 0L, 1000L);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openLauncher() {

        try {
            // Until the first-run restore screen has been answered (back_up_process), it opens
            // instead of the launcher.
            startActivity(new Intent(getApplicationContext(), PreferencesHelper.getPreferences(getApplicationContext()).getBoolean("back_up_process", false) ? LauncherActivity.class : GetBackUpActivity.class));
            Handler h = new Handler(Looper.getMainLooper());
            // The splash finishes 2000 ms after the next activity is started.
            h.postDelayed(this::finish, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {

            paused = true;

            if(timer != null) {
                // The timer is cancelled but left non-null, which tells onResume to replace it.
                timer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (paused) {
            try {

                // A cancelled timer cannot be reused; a null timer means the launcher was already opened
                if (timer != null) {
                    timer = new Timer();
                }

                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SplashActivity.onTimerTick(SplashActivity.this);

                        }
                    }, 0L, 1000L);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            // The task description is reapplied with the stored theme colour on every resume.
            ScreenUtils.applyTaskDescription(this, baseContext, themeColour);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Fullscreen system UI is reapplied every time the window regains focus.
            ScreenUtils.setSystemUiFullscreen(this);
        }

    }

    private void advanceTick() {

        try {

            tickCount++;
            // The count changes on the timer thread, and the check runs on the UI thread.
            runOnUiThread(() -> checkReadiness());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
