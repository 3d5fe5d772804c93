/*
 * Walks the app from launch to home screen as a user would and shows what the home screen holds,
 * rather than asserting much. It starts SplashActivity with a launcher intent and follows each
 * screen it starts by building the captured intent's activity. next alternates main-looper idling
 * with real sleeps until a started activity appears, open builds whatever class the intent names,
 * and printTexts walks the view tree. Results go to standard output and a PNG, so the run fails
 * only when a screen opens nothing or a view is missing.
 */
package com.velradex.voicediary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velradex.voicediary.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does: the splash runs its timer, the first-run restore screen is
 * skipped as a user would, and the home screen shows. Prints the home screen's texts and writes
 * target/home-screen.png. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    /** Runs the main looper (and real time, for the splash timer) until the activity starts another. */
    private static Intent next(Activity activity) throws InterruptedException {
        // 400 rounds of 25 ms give about ten seconds of both looper time and real time before
        // giving up.
        for (int i = 0; i < 400; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // idleFor advances the paused main looper's clock and runs delayed work that falls
            // due; the real sleep lets work on other threads progress as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        throw new AssertionError(activity.getLocalClassName() + " opened no screen");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is resolved by name from the started intent, so whichever screen the previous
        // one chose gets built; setup takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print, and Buttons and EditTexts print too since they
        // extend TextView; groups are always descended, but texts inside hidden groups fail
        // isShown.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The LAUNCHER category and explicit package name match the intent the launcher sends, for
        // screens that read their start intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.velradex.voicediary", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent afterSplash = next(splash);
        System.out.println("Splash opened " + afterSplash.getComponent().getShortClassName());

        Activity restore = open(afterSplash);
        // The restore screen offers its choice in a dialog; clicking its skip button is what makes
        // it start the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        Intent home = next(restore);
        System.out.println("Restore screen skipped, opened " + home.getComponent().getShortClassName());

        Activity launcher = open(home);
        // Idle, real sleep, idle again, so delayed looper work and background loading both finish
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = launcher.getWindow().getDecorView();
        int width = launcher.getResources().getDisplayMetrics().widthPixels;
        int height = launcher.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out by hand at the configured w360dp-h760dp-xhdpi size,
        // 720 x 1520 pixels, so drawing fills a full-size picture.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        ViewGroup sideMenu = launcher.findViewById(R.id.side_menu_layout);
        System.out.println("Home screen shows:");
        // Child 1 of side_menu_layout is printed as the home content and child 0 as the closed
        // side menu.
        printTexts(sideMenu.getChildAt(1));
        System.out.println("Side menu (closed) holds:");
        printTexts(sideMenu.getChildAt(0));

        // NATIVE graphics mode makes draw paint real pixels; the quality of 100 has no effect on
        // PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
