/*
 * Static helpers applied to an activity's window, its recents entry and sizes; the class is
 * abstract, so it cannot be instantiated directly.
 */
package com.velradex.voicediary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velradex.voicediary.R;

import app.support.ThemeHelper;

public abstract class ScreenUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Shows the app in the recents list under its name, read from context (so in the chosen
     * language), and in the light colour of the given theme index.
     */
    public static void applyTaskDescription(Activity activity, Context context, int themeIndex) {
        // themeIndex must be a valid index into ThemeHelper.lightThemeIds, whose entry is read as
        // a colour resource; no icon is passed.
        activity.setTaskDescription(new ActivityManager.TaskDescription(context.getString(R.string.app_name), null,
                ContextCompat.getColor(activity, ThemeHelper.lightThemeIds[themeIndex])));
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void setSystemUiFullscreen(Activity activity) {
        // The three LAYOUT flags lay the content out as if the bars were absent, so it does not
        // shift when a swipe brings them back.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Truncates, so 5 dp at density 1.5 (7.5) gives 7 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only forwards its arguments to GridLayoutManager and overrides nothing.
     */
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
        public WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
