/*
 * Exercises the home screen in Robolectric: each test builds LauncherActivity through start(),
 * which waits for the five-entry side menu. It then clicks cards or menu entries and checks the
 * queued intents, dialogs, toasts, snackbar, scheduled alarms, ad container or files. lastStarted
 * drains the started-activity queue, so it both reads the last launch and clears earlier ones
 * before the next click. install registers another app's activity so intents needing an outside
 * handler can resolve. Preferences, permissions and shadow settings made before start() or before
 * a click decide what the screen does.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.gms.tasks.Task;
import com.velradex.voicediary.R;
import com.velradex.voicediary.SlideSideMenuTransitionLayout;
import com.velradex.voicediary.ShowNotification;
import com.velradex.voicediary.exit.ExitActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The Robolectric application used for colours, permission grants and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen as the splash starts it, once its side menu is loaded. */
    private ActivityController<LauncherActivity> start() throws InterruptedException {
        // setup() runs create, start and resume, so the screen is fully shown when the wait
        // begins.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.menu_list);
        // The side menu is filled asynchronously; the wait stops once five rows exist, which the
        // menu-entry clicks at indices 0 to 4 rely on.
        waitUntil(25, () -> list.getAdapter() != null && list.getChildCount() == 5);
        return controller;
    }

    /** The activity started last; the ones before it are dropped. */
    public static Intent lastStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Each getNextStartedActivity call removes one entry, so the empty loop empties the queue.
        // A second call returns null unless something new was started.
        Intent last = shadow.getNextStartedActivity();
        while (shadow.getNextStartedActivity() != null) {
        }
        return last;
    }

    /** Another app installed whose screen takes the filter's intents (a share target, a browser). */
    public static void install(IntentFilter filter) {
        ComponentName handler = new ComponentName("com.example.other", "com.example.other.Main");
        // Implicit activity intents carry CATEGORY_DEFAULT, and resolution matches only filters
        // declaring it, so the filter needs it to be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first so the filter added next has an activity to attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static void clickMenuEntry(LauncherActivity home, int index) {
        RecyclerView list = home.findViewById(R.id.menu_list);
        // Only rows laid out exist as children, so index must be one of the rows start() waited
        // for.
        list.getChildAt(index).findViewById(R.id.option_container).performClick();
    }

    private void grantStorage() {
        // Only READ_MEDIA_IMAGES is granted; the test below shows the screen asks for it with
        // READ_MEDIA_VISUAL_USER_SELECTED, yet this grant alone lets notes open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    private int colour(int id) {
        return app.getColor(id);
    }

    @Test
    public void homeScreenTakesThemeFontAndSizeFromThePreferences() throws Exception {
        // Theme position 3 must show theme_4_light, so positions count from zero and colour names
        // from one. Font style position 2 must give baltar.ttf.
        prefs().edit().putInt("themeColour_position", 3)
                .putInt("font_size", 20).putInt("font_style_clicked_position", 2).apply();
        LauncherActivity home = start().get();

        int themeColour = colour(R.color.theme_4_light);
        assertEquals(themeColour, ((ColorDrawable) home.findViewById(R.id.menu_root).getBackground()).getColor());
        assertEquals(themeColour, home.getWindow().getStatusBarColor());
        assertEquals(new PorterDuffColorFilter(themeColour, PorterDuff.Mode.SRC_IN),
                ((ImageView) home.findViewById(R.id.theme_icon)).getColorFilter());
        TextView card = home.findViewById(R.id.notes_card_text);
        assertEquals("My Diary", card.getText().toString());
        // Text size in pixels divided by scaledDensity gives sp, so the stored 20 must come back
        // as 20 within 0.01.
        assertEquals(20f, card.getTextSize() / home.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        ShadowTypeface font = Shadow.extract(card.getTypeface());
        assertTrue(font.getFontDescription().getFamilyName().endsWith("baltar.ttf"));
    }

    @Test
    public void notesCardOpensNotesOnlyOnceStorageIsGranted() throws Exception {
        LauncherActivity home = start().get();
        // Drops launches queued during start-up so the null check below sees only the card click.
        lastStarted(home);

        home.findViewById(R.id.notes_card).performClick();
        // Without the grant the click starts nothing and requests the two media permissions in
        // this order.
        assertNull(lastStarted(home));
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        grantStorage();
        home.findViewById(R.id.notes_card).performClick();
        Intent notes = lastStarted(home);
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        // The default of true means the assertion passes only if the extra is present and false.
        assertFalse(notes.getBooleanExtra("fromNotification", true));
    }

    @Test
    public void settingsCardOpensSettingsAndItsThemeResultRecoloursTheHomeScreen() throws Exception {
        grantStorage();
        LauncherActivity home = start().get();

        home.findViewById(R.id.settings_card).performClick();
        // Settings is started for a result, so it is read from the for-result queue and its intent
        // is fed back to match the request.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        shadowOf(home).receiveResult(settings, Activity.RESULT_OK,
                new Intent().putExtra("changed_theme_color_position", 5));
        // Result position 5 must recolour the icon with theme_6_light, the same zero-to-one offset
        // as above.
        assertEquals(new PorterDuffColorFilter(colour(R.color.theme_6_light), PorterDuff.Mode.SRC_IN),
                ((ImageView) home.findViewById(R.id.theme_icon)).getColorFilter());
    }

    @Test
    public void websiteAndStoreCardsOpenTheirPagesAndAMissingStoreAppIsToldInAToast() throws Exception {
        LauncherActivity home = start().get();

        home.findViewById(R.id.website_card).performClick();
        Intent website = lastStarted(home);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse(home.getString(R.string.website_url)), website.getData());

        home.findViewById(R.id.rate_card).performClick();
        // Store and website cards both start ACTION_VIEW intents while activity checks are off.
        assertEquals(Uri.parse(home.getString(R.string.store_url)), lastStarted(home).getData());

        // With checks on, an intent no installed activity resolves throws
        // ActivityNotFoundException, so the second rate click takes the missing-store path.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.rate_card).performClick();
        assertEquals(home.getString(R.string.no_store_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenuOpensAndClosesByItsButtonAndByBack() throws Exception {
        LauncherActivity home = start().get();
        SlideSideMenuTransitionLayout menu = home.findViewById(R.id.side_menu_layout);
        lastStarted(home);

        home.findViewById(R.id.burger_menu).performClick();
        // isOpen is read straight from the layout.
        assertTrue(menu.isOpen);
        home.findViewById(R.id.menu_close).performClick();
        assertFalse(menu.isOpen);

        home.findViewById(R.id.burger_menu).performClick();
        // With the menu open, back only closes it and starts no exit screen.
        home.onBackPressed();
        assertFalse(menu.isOpen);
        assertNull(lastStarted(home));
    }

    @Test
    public void sideMenuEntriesOpenTheWebsiteSendFeedbackAndShowTheVersion() throws Exception {
        LauncherActivity home = start().get();

        clickMenuEntry(home, 0);
        assertEquals(Uri.parse(home.getString(R.string.website_url)), lastStarted(home).getData());

        clickMenuEntry(home, 1);
        Intent chooser = lastStarted(home);
        // Entry 1 wraps an email intent in a chooser; the inner one is read from EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Screen: "));

        RecyclerView list = home.findViewById(R.id.menu_list);
        // Row 3 shows the version and clicking it starts nothing; row 4 opens the website like row
        // 0.
        assertEquals("Version  (1.7)", ((TextView) list.getChildAt(3).findViewById(R.id.option_title)).getText().toString());
        clickMenuEntry(home, 3);
        assertNull(lastStarted(home));

        clickMenuEntry(home, 4);
        assertEquals(Uri.parse(home.getString(R.string.website_url)), lastStarted(home).getData());
    }

    @Test
    public void shareEntrySharesTheStoreLinkOrSaysNoAppCanShare() throws Exception {
        LauncherActivity home = start().get();
        lastStarted(home);

        clickMenuEntry(home, 2);
        // Lets the snackbar appear; with no app handling ACTION_SEND of text/plain, nothing starts
        // and no_share_app is shown.
        idle(100);
        assertNull(lastStarted(home));
        TextView snackbarText = home.findViewById(R.id.snackbar_message);
        assertEquals(home.getString(R.string.no_share_app), snackbarText.getText().toString());

        install(new IntentFilter(Intent.ACTION_SEND, "text/plain"));

        clickMenuEntry(home, 2);
        // Once a handler is installed the send intent is started directly, its text ending with
        // the store link.
        Intent share = lastStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.velradex.voicediary"));
    }

    @Test
    public void firstRunSchedulesTheDiaryAndBackupRemindersAsExactAlarmsOnce() throws Exception {
        // Exact alarms allowed, so reminders are scheduled during start-up without any dialog.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        LauncherActivity home = start().get();

        AlarmManager alarmManager = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Two reminders, each to ShowNotification, waking the device at a future wall-clock time.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ShowNotification.class.getName(), reminder.getComponent().getClassName());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
        assertFalse(prefs().getBoolean("isFirstReminders", true));

        // Cancelling both and building a second home screen leaves zero alarms, because
        // isFirstReminders is now false; scheduling happens once only.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            alarmManager.cancel(alarm.operation);
        }
        alarmManager = (AlarmManager) start().get().getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void withoutExactAlarmsTheDialogSendsToTheSystemPageAndComingBackSchedules() throws Exception {
        // Exact alarms refused, so start-up shows the explanation dialog and schedules nothing.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        LauncherActivity home = start().get();
        AlarmManager alarmManager = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        idle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.exact_alarm_title),
                ((TextView) dialog.findViewById(R.id.exact_alarm_title)).getText().toString());
        dialog.findViewById(R.id.exact_alarm_ok).performClick();
        // Gives the dialog time to close and the system page time to be launched.
        idle(600);
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, page.getAction());
        // The page is opened for this app's own package.
        assertEquals("package:com.velradex.voicediary", page.getDataString());
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // RESULT_CANCELED still leads to two alarms once exact alarms are allowed, so coming back
        // checks the permission, not the result code.
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void consentOverlayGoesAndABannerIsPlacedWhereANativeAdDoesNotFit() throws Exception {
        LauncherActivity home = start().get();
        // With consent settled the overlay is gone and can_request_ads is stored as true.
        assertEquals(View.GONE, home.findViewById(R.id.consent_overlay).getVisibility());
        assertTrue(prefs().getBoolean("can_request_ads", false));

        FrameLayout ads = home.findViewById(R.id.ad_container);
        // At the default screen size a native ad does not fit, so exactly one AdView banner is
        // added.
        waitUntil(25, () -> ads.getChildCount() == 1);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h900dp")
    public void aTallHomeScreenShowsANativeAd() throws Exception {
        LauncherActivity home = start().get();

        FrameLayout ads = home.findViewById(R.id.ad_container);
        waitUntil(25, () -> ads.findViewById(R.id.native_ad_view) != null);
        TextView headline = (TextView) ((FrameLayout) ads.findViewById(R.id.native_ad_view)).getChildAt(0);
        assertEquals("Ad", headline.getText().toString());
    }

    @Test
    public void offlineWithAdsOnNoBannerIsRequested() throws Exception {
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LauncherActivity home = start().get();
        // A second passes, so a request made late would still show up before the checks.
        idle(1000);

        FrameLayout ads = home.findViewById(R.id.ad_container);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void inAppUpdateRequestFailsHereAndLeavesTheUpdateHidden() throws Exception {
        LauncherActivity home = start().get();
        // The test makes its own update request and waits for it, so the check is known to have
        // failed in this environment before the views are read.
        Task<?> request = AppUpdateManagerFactory.create(home).getAppUpdateInfo();
        waitUntil(25, request::isComplete);

        // After the failed request both update views stay hidden.
        assertFalse(request.isSuccessful());
        assertEquals(View.GONE, home.findViewById(R.id.update_card).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.update_icon).getVisibility());
    }

    @Test
    public void backOpensTheExitScreenWhoseClosingClosesTheApp() throws Exception {
        LauncherActivity home = start().get();

        home.onBackPressed();
        // Back with the menu closed starts the exit screen for a result.
        Intent exitIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        // The exit screen is built from the very intent the home screen sent.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.closeButton).performClick();
        assertTrue(exit.isFinishing());
        // Relaying the exit screen's result code to the home screen makes it finish as well.
        shadowOf(home).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theExitTilesFileIsPreparedOnceStorageIsGranted() throws Exception {
        grantStorage();
        // exitRequested is static and outlives earlier tests, so it is reset before the home
        // screen starts.
        LauncherActivity.exitRequested = false;
        LauncherActivity home = start().get();

        File tiles = new File(home.getExternalFilesDir(null), ".Visu/scripts/vs_exitAds.txt");
        waitUntil(25, LauncherActivity::isExitRequested);
        // The prepared file must be JSON whose exit_ads array has six entries.
        assertEquals(6, new JSONObject(new String(java.nio.file.Files.readAllBytes(tiles.toPath())))
                .getJSONArray("exit_ads").length());
    }

    @Test
    public void resumingDeletesTheShareFolder() throws Exception {
        ActivityController<LauncherActivity> controller = start();
        File shared = new File(controller.get().getExternalFilesDir(null), "Diary/.share/note.txt");
        assertTrue(shared.getParentFile().mkdirs() && shared.createNewFile());

        // Pausing then resuming runs onResume again, which removes the .share folder along with
        // the file in it.
        controller.pause().resume();
        assertFalse(shared.getParentFile().exists());
    }
}
