/*
 * Robolectric tests that drive SettingsActivity through its list rows and check both what the
 * screen shows and what it writes to the shared preferences. Rows are picked by position (1
 * language, 4 app lock, 5 font size, 6 theme colour, 7 font style, 8 reset) and tapped on their
 * container view. When a row opens a sheet or dialog, the test reaches it through ShadowDialog.
 * Screens that settings starts are read off the shadow's started-activity queue and answered with
 * receiveResult, so each flow is checked step by step in the order a user goes through it.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.voicediary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettingsLookTest {

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.settings_title)).getText().toString();
    }

    private static String in(String language, int id) {
        // Copying the current configuration before setting the locale leaves the app's own
        // resources untouched. The expected Hindi or Telugu text then comes from the app's own
        // string tables, so the tests never spell those words out.
        Configuration config = new Configuration(ctx().getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return ctx().createConfigurationContext(config).getString(id);
    }

    /** Taps a footer row of the settings list and waits for the sheet or dialog it opens. */
    private static Dialog tapRow(SettingsActivity a, int position) {
        row(a, position).findViewById(R.id.container).performClick();
        idle(300);
        // Gives whatever dialog was created last. A row that starts an activity instead still
        // returns an earlier dialog or null, which callers such as the app lock test ignore.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void languageChipsSwitchTheAppToHindiAndTelugu() throws Exception {
        SettingsActivity a = start();
        assertEquals("Settings", title(a));
        // Row 1 holds the language chips. A chip changes the texts of the open screen at once,
        // both the header and row 4's app lock label.
        row(a, 1).findViewById(R.id.chip_hindi).performClick();
        idle(0);
        assertEquals(in("hi", R.string.card_settings), title(a));
        assertEquals(in("hi", R.string.app_lock_label), ((TextView) row(a, 4).findViewById(R.id.item_title)).getText().toString());
        // a screen opened afterwards is in Hindi too
        assertEquals(in("hi", R.string.card_settings), title(start()));

        row(a, 1).findViewById(R.id.chip_telugu).performClick();
        idle(0);
        assertEquals(in("te", R.string.card_settings), title(a));
        assertEquals("te", prefs().getString("app_language", null));
        row(a, 1).findViewById(R.id.chip_english).performClick();
        idle(0);
        assertEquals("Settings", title(a));
    }

    @Test
    public void fontStyleListFollowsTheLanguage() throws Exception {
        SettingsActivity a = start();
        RecyclerView fonts = tapRow(a, 7).findViewById(R.id.sheet_list);
        idle(0);
        // In English the font style sheet offers 14 styles.
        assertEquals(14, fonts.getAdapter().getItemCount());
        fonts.getChildAt(6).findViewById(R.id.item_chip).performClick();
        idle(400);
        row(a, 1).findViewById(R.id.chip_hindi).performClick();
        idle(0);
        // Switching to Hindi resets the stored style to 0, and the sheet opened afterwards lists
        // only 4 styles.
        assertEquals(0, prefs().getInt("font_style_clicked_position", -1));
        Dialog sheet = tapRow(a, 7);
        assertTrue(sheet.isShowing());
        assertEquals(4, ((RecyclerView) sheet.findViewById(R.id.sheet_list)).getAdapter().getItemCount());
    }

    @Test
    public void fontSizeThemeColourAndFontStyleAreSavedAndApplied() throws Exception {
        SettingsActivity a = start();
        TextView title = a.findViewById(R.id.settings_title);

        tapRow(a, 5).findViewById(R.id.font_size_extra_large).performClick();
        idle(100);
        assertEquals(16, prefs().getInt("font_size", 0));
        // The size is kept in sp: 16 sp times the display's scaledDensity, so 16 px at a scale of
        // 1 and 32 px at 2.
        assertEquals(16 * a.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);

        RecyclerView colours = tapRow(a, 6).findViewById(R.id.sheet_list);
        idle(0);
        colours.getChildAt(3).findViewById(R.id.item_chip).performClick();
        idle(300);
        assertEquals(3, prefs().getInt("themeColour_position", 0));

        RecyclerView fonts = tapRow(a, 7).findViewById(R.id.sheet_list);
        idle(0);
        fonts.getChildAt(2).findViewById(R.id.item_chip).performClick();
        idle(400);
        assertEquals(2, prefs().getInt("font_style_clicked_position", 0));
        assertEquals("fonts/baltar.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());

        // leaving settings hands the new theme colour back to the home screen
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("changed_theme_color_position", -1));
    }

    @Test
    public void appLockRowOpensTheSetChangeAndRemoveScreens() throws Exception {
        SettingsActivity a = start();
        tapRow(a, 4);
        // getNextStartedActivity takes the intent off the queue, so each later call sees only what
        // was started after it.
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals(SetLockForAppActivity.class.getName(), set.getComponent().getClassName());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(set.getBooleanExtra("isForChangePassword", true));
        // pendingRequestCode is compared after each start to tell which request settings made; the
        // numbers are only compared, never interpreted.
        assertEquals(8793, BaseActivity.pendingRequestCode);

        prefs().edit().putBoolean("password_set", true).commit();
        a = start();
        // With a password set, opening settings at once starts the lock screen.
        assertEquals(LockScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1145, BaseActivity.pendingRequestCode);
        // Row 4 now opens a sheet with change and remove options instead of starting the set-lock
        // screen.
        tapRow(a, 4).findViewById(R.id.change_password_layout).performClick();
        idle(300);
        Intent change = shadowOf(a).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("change_password", change.getStringExtra("isfrom"));
        assertEquals(2398, BaseActivity.pendingRequestCode);
        // the old password confirmed, the set-lock screen asks for the new one
        shadowOf(a).receiveResult(change, Activity.RESULT_OK, new Intent().putExtra("is_reset_done", false));
        Intent newPassword = shadowOf(a).getNextStartedActivity();
        assertEquals(SetLockForAppActivity.class.getName(), newPassword.getComponent().getClassName());
        assertTrue(newPassword.getBooleanExtra("isForChangePassword", false));
        assertEquals(777, BaseActivity.pendingRequestCode);

        tapRow(a, 4).findViewById(R.id.remove_password_layout).performClick();
        idle(300);
        Intent remove = shadowOf(a).getNextStartedActivity();
        assertEquals("remove_password", remove.getStringExtra("isfrom"));
        assertEquals(7896, BaseActivity.pendingRequestCode);
    }

    @Test
    public void resetRunsAfterThePasswordAndClearsSettingsAndNotes() throws Exception {
        writeNotes(data(), note(1, "Trip", "Jan 5, 2024", "p.jpg"));
        prefs().edit().putBoolean("password_set", true).putInt("font_size", 16).putInt("themeColour_position", 3)
                .putInt("font_style_clicked_position", 2).commit();
        SettingsActivity a = start();
        // Takes the lock screen started on open off the queue, so the next intent read is the one
        // the reset asks for.
        shadowOf(a).getNextStartedActivity();
        idle(1000); // the reset row ignores a tap within a second of the last one, and this clock starts near 0

        // Row 8 asks for confirmation. Confirming starts the lock screen to check the password and
        // leaves every setting as it was until that screen answers.
        tapRow(a, 8).findViewById(R.id.dialog_confirm).performClick();
        idle(300);
        Intent password = shadowOf(a).getNextStartedActivity();
        assertEquals("enter_password", password.getStringExtra("isfrom"));
        assertEquals(269, BaseActivity.pendingRequestCode);
        assertEquals(16, prefs().getInt("font_size", 0));

        // An OK result with an empty intent is enough. The reset then clears the password flag,
        // puts the font size back to 14 and both positions to 0, and deletes the notes file and
        // the images folder.
        shadowOf(a).receiveResult(password, Activity.RESULT_OK, new Intent());
        assertFalse(prefs().getBoolean("password_set", true));
        assertEquals(14, prefs().getInt("font_size", 0));
        assertEquals(0, prefs().getInt("themeColour_position", -1));
        assertEquals(0, prefs().getInt("font_style_clicked_position", -1));
        assertFalse(new File(data(), "DiaryContent/DiaryNotes").exists());
        assertFalse(new File(data(), "images").exists());
    }
}
