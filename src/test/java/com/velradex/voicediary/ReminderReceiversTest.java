/*
 * Runs the reminder receivers under Robolectric and checks what they leave behind: the exact alarm
 * each one re-arms and the notification ShowNotification posts. Preferences hold each reminder's
 * time as "hh:mm" and a chip index that selects the repeat interval. The static helpers alarm and
 * assertAlarm read the shadow AlarmManager, and other tests can reuse them. assertAlarm rebuilds
 * the expected trigger minute with next from the wall clock. The first test stores a one-note list
 * with ObjectStorage, because the backup test without notes shows that nothing is posted when no
 * notes are stored.
 */
package com.velradex.voicediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.velradex.voicediary.activities.NotesActivity;
import com.velradex.voicediary.activities.SettingsActivity;
import com.velradex.voicediary.custom_classes.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import storage.ObjectStorage;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiversTest {
    /** Days each frequency chip (0-5) waits once today's reminder time has passed. */
    public static final int[] DAYS = {1, 3, 4, 5, 6, 7};

    /** The pending alarm of the context's AlarmManager with the given request code (2 backup, 1 notes), or null. */
    public static ScheduledAlarm alarm(Context context, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Both reminders target ShowNotification, so only the request code of their
            // PendingIntent tells the two alarms apart.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** Asserts an exact alarm to ShowNotification at today's hh:mm, or days later once it has passed. */
    public static void assertAlarm(Context context, int requestCode, String hhmm, int days) {
        ScheduledAlarm alarm = alarm(context, requestCode);
        assertNotNull("alarm " + requestCode, alarm);
        // The alarm must wrap an intent for ShowNotification, so the reminder fires the same
        // receiver that re-arms it.
        assertEquals(ShowNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The app reads the wall clock when it sets the alarm: a minute or a day that has turned since then is allowed for.
        long now = System.currentTimeMillis(), minute = alarm.triggerAtTime / 60000;
        // Dividing by 60000 drops seconds and milliseconds as next does. The second candidate uses
        // a clock one minute back: for "08:00" read by the app at 07:59:59.9 and here at
        // 08:00:00.1, the app kept today while next(now) would add days.
        assertTrue(hhmm + " +" + days + "d", minute == next(hhmm, days, now) || minute == next(hhmm, days, now - 60000));
    }

    private static long next(String hhmm, int days, long now) {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        // Expects exactly "hh:mm": the hour is the first two characters and the minute is
        // everything after the colon.
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        next.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Strictly later, so a time equal to now stays today; days are added once, so a passed
        // time lands exactly that many days ahead.
        if (now > next.getTimeInMillis())
            next.add(Calendar.DATE, days);
        return next.getTimeInMillis() / 60000;
    }

    private static Intent reminder(Application app, boolean backup) {
        // The two intents differ only in their title and message extras.
        return backup ? new Intent(app, ShowNotification.class).putExtra("title", "Backup your data.").putExtra("message", " Please dont forget to take backup of your data.")
                : new Intent(app, ShowNotification.class).putExtra("title", "Write your Diary.").putExtra("message", "Start writing your valuable, precious feelings and keep them safe.");
    }

    private static List<Notification> notifications(Application app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void firedRemindersReArmAndOpenSettingsOrNotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before onReceive runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backup_reminder_time", "00:00")
                .putInt("backup_chip", 2).putString("notes_reminder_time", "00:10").putInt("notes_chip", 5).commit();
        // A stored list with one note is what lets the backup reminder post; the parent folders
        // are made first for the write.
        File notes = new File(app.getExternalFilesDir(null), "VoiceDiary/DiaryAppData/DiaryContent/DiaryNotes");
        notes.getParentFile().mkdirs();
        ArrayList<Item> list = new ArrayList<>();
        list.add(new Item());
        ObjectStorage.write(notes.getPath(), list);

        new ShowNotification().onReceive(app, reminder(app, true));
        // Backup chip 2 at 00:00, which has passed unless the test runs exactly at midnight, so
        // the alarm is set 4 days ahead.
        assertAlarm(app, 2, "00:00", 4);
        assertEquals("Backup your data.", notifications(app).get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent settings = opens(notifications(app).get(0));
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // fromNotification marks the settings screen as opened from the notification.
        assertTrue(settings.getBooleanExtra("fromNotification", false));

        new ShowNotification().onReceive(app, reminder(app, false));
        // Notes chip 5 gives 7 days; if 00:10 is still ahead, next keeps today, and the assertion
        // allows for that.
        assertAlarm(app, 1, "00:10", 7);
        // Notifications build up in the shadow NotificationManager, so the notes one is the
        // second.
        assertEquals(2, notifications(app).size());
        Intent notesScreen = opens(notifications(app).get(1));
        assertEquals(NotesActivity.class.getName(), notesScreen.getComponent().getClassName());
        assertTrue(notesScreen.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void backupReminderWithoutNotesPostsNothingButReArms() {
        Application app = RuntimeEnvironment.getApplication();
        new ShowNotification().onReceive(app, reminder(app, true));
        // With nothing stored, the receiver re-arms for 08:00 with a 3-day wait, the same as chip
        // 1, and posts nothing.
        assertAlarm(app, 2, "08:00", 3);
        assertEquals(0, notifications(app).size());
    }

    @Test
    public void bootRecreatesBothAlarmsAtTheirChipIntervals() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Chip 6 is outside DAYS and show_back_up_notes_dialog is false; the boot receiver then
        // sets neither alarm.
        prefs.edit().putInt("backup_chip", 6).putBoolean("show_back_up_notes_dialog", false).commit();
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarm(app, 2));
        assertNull(alarm(app, 1));
        // Every chip from 0 to 5 is run through a fresh boot with both times at 00:00. Because
        // alarm() returns the first match, each check passes only if the new alarm took the place
        // of the one with the same request code.
        for (int chip = 0; chip <= 5; chip++) {
            prefs.edit().putInt("backup_chip", chip).putInt("notes_chip", chip).putBoolean("show_back_up_notes_dialog", true)
                    .putString("backup_reminder_time", "00:00").putString("notes_reminder_time", "00:00").commit();
            new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertAlarm(app, 2, "00:00", DAYS[chip]);
            assertAlarm(app, 1, "00:00", DAYS[chip]);
        }
    }
}
