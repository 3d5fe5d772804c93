/*
 * Robolectric tests of the exit screen's six app tiles and its rating dialog. Tiles come from a
 * JSON file under the app's external files folder, and DefaultExitAds is used when that file is
 * absent. A tile opens its store link, or a web page when no app handles that link. The rating
 * dialog picks its action from the number of stars tapped.
 */
package com.velradex.voicediary.exit;

import static com.velradex.voicediary.activities.LauncherActivityTest.lastStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.velradex.voicediary.R;
import com.velradex.voicediary.activities.LauncherActivityTest;
import com.velradex.voicediary.rating_bar.SimpleRatingBar;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Title views in tile order, so TITLES[i] shows tile i + 1.
     */
    private static final int[] TITLES = {R.id.ad_title_1, R.id.ad_title_2, R.id.ad_title_3,
            R.id.ad_title_4, R.id.ad_title_5, R.id.ad_title_6};

    private final Application app = RuntimeEnvironment.getApplication();

    private ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSixTilesOfTheTilesFileAndATileOpensItsStorePage() throws Exception {
        JSONArray tiles = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            tiles.put(new JSONObject().put("app_name", "App " + i).put("app_icon_link", "")
                    .put("app_play_store_link", "market://details?id=com.example.app" + i).put("version_number", 1));
        }
        // This is the path the activity reads its tiles from. mkdirs must succeed, so the folder
        // did not exist before this test.
        File file = new File(app.getExternalFilesDir(null), ".Visu/scripts/vs_exitAds.txt");
        assertTrue(file.getParentFile().mkdirs());
        try (FileWriter writer = new FileWriter(file)) {
            // The file holds one object whose exit_ads array carries one entry per tile.
            writer.write(new JSONObject().put("exit_ads", tiles).toString());
        }
        ExitActivity exit = start();

        for (int i = 0; i < 6; i++) {
            assertEquals("App " + (i + 1), text(exit, TITLES[i]));
        }
        exit.findViewById(R.id.ad_icon_3).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.app3"), lastStarted(exit).getData());
    }

    @Test
    public void withoutATilesFileTheDefaultAppsShowAndWithoutAStoreAppATileOpensTheWebPage() throws Exception {
        ExitActivity exit = start();
        for (int i = 0; i < 6; i++) {
            assertEquals(DefaultExitAds.APP_NAMES[i], text(exit, TITLES[i]));
        }

        // With checkActivities on, starting an intent that nothing resolves throws. Only an https
        // browser is installed, so the market link fails and the tile falls back to its web page.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("https");
        LauncherActivityTest.install(browser);
        shadowOf(app).checkActivities(true);

        exit.findViewById(R.id.ad_icon_2).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.velradex.photojournal"),
                lastStarted(exit).getData());
    }

    /** Opens the rating dialog, taps the given star (none for 0) and presses its action. */
    private Intent rate(ExitActivity exit, int stars) {
        exit.findViewById(R.id.rate_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SimpleRatingBar bar = dialog.findViewById(R.id.rating_bar);
        if (stars > 0) {
            // The bar needs a size before touches can map to stars; here it is laid out 500 wide.
            bar.layout(0, 0, 500, 100);
            // The touch lands at x = 100 × stars − 50, the middle of the n-th 100-pixel band: 2
            // stars taps at 150, 4 stars at 350.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 * stars - 50, 50, 0));
            // Up to 3 stars shows the low-rating action, 4 or more the high one.
            assertEquals(exit.getString(stars <= 3 ? R.string.rate_low_action : R.string.rate_high_action),
                    ((TextView) dialog.findViewById(R.id.rate_action)).getText().toString());
        }
        lastStarted(exit);
        dialog.findViewById(R.id.rate_action).performClick();
        return lastStarted(exit);
    }

    @Test
    public void ratingNoneOrFourStarsOpensTheStoreAndOneToThreeStarsTheFeedbackEmail() throws Exception {
        ExitActivity exit = start();
        Uri store = Uri.parse("market://details?id=com.velradex.voicediary");

        assertEquals(store, rate(exit, 0).getData());
        // Acting on the dialog also dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(store, rate(exit, 4).getData());

        // Two stars send a chooser wrapped around an email intent with the device model in its
        // text, and record RateClick in the default preferences.
        Intent chooser = rate(exit, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("RateClick", false));
    }
}
