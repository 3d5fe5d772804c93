/*
 * Exercises the reminder rows of SettingsActivity, where each row's switch, frequency chips and
 * time picker write preferences and set or cancel an exact alarm. Rows 2 and 3 are the backup and
 * notes reminders. Their alarms are checked as 2 and 1 through ReminderReceiversTest's helpers.
 * The second test covers leaving Settings after it was opened from the backup notification.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.ReminderReceiversTest.alarm;
import static com.velradex.voicediary.ReminderReceiversTest.assertAlarm;
import static com.velradex.voicediary.activities.LockInput.idle;
import static com.velradex.voicediary.activities.LockInput.prefs;
import static com.velradex.voicediary.activities.SettingsDriveSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velradex.voicediary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReminderSettingsTest {

    @Before
    public void allowReminders() {
        // Both are granted so the reminder code is allowed to schedule exact alarms.
        shadowOf(ctx()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void reminderRowsSetExactAlarmsBySwitchChipsAndTime() throws Exception {
        prefs().edit().putString("backup_reminder_time", "00:00").putString("notes_reminder_time", "00:00").commit();
        SettingsActivity a = start();
        View backup = row(a, 2), notes = row(a, 3);

        // The four-days chip is stored as index 2. It sets backup alarm 2 at the stored time with
        // 4 as its interval, and changes the subtitle.
        backup.findViewById(R.id.chip_four_days).performClick();
        assertEquals(2, prefs().getInt("backup_chip", -1));
        assertAlarm(a, 2, "00:00", 4);
        assertEquals(a.getString(R.string.frequency_label_4days), ((TextView) backup.findViewById(R.id.subtitle)).getText().toString());

        SwitchMaterial notesSwitch = notes.findViewById(R.id.reminder_switch);
        // Switching off clears the notes dialog flag, cancels alarm 1 and hides the chips;
        // switching on restores the flag and an alarm with interval 1.
        notesSwitch.performClick();
        assertFalse(prefs().getBoolean("show_back_up_notes_dialog", true));
        assertNull(alarm(a, 1));
        assertEquals(View.GONE, notes.findViewById(R.id.frequency_chip_group).getVisibility());
        notesSwitch.performClick();
        assertTrue(prefs().getBoolean("show_back_up_notes_dialog", false));
        assertAlarm(a, 1, "00:00", 1);

        // the notes row opens the time picker; a time after midnight is saved as "00:05"
        notes.findViewById(R.id.container).performClick();
        idle(300);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(0, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Hour 0 and minute 5 are saved zero-padded, shown in the row, and the alarm is set again
        // for that time.
        assertEquals("00:05", prefs().getString("notes_reminder_time", null));
        assertEquals("00:05", ((TextView) notes.findViewById(R.id.reminder_time)).getText().toString());
        assertAlarm(a, 1, "00:05", 1);

        // The off chip, index 6, also unchecks the switch, clears the backup dialog flag and
        // cancels alarm 2.
        backup.findViewById(R.id.chip_off).performClick();
        assertFalse(((SwitchMaterial) backup.findViewById(R.id.reminder_switch)).isChecked());
        assertEquals(6, prefs().getInt("backup_chip", -1));
        assertFalse(prefs().getBoolean("show_back_up_dialog", true));
        assertNull(alarm(a, 2));
    }

    @Test
    public void settingsOpenedFromTheBackupNotificationGoesHomeOnBack() throws Exception {
        SettingsActivity a = open(new Intent(ctx(), SettingsActivity.class).putExtra("fromNotification", true));
        a.onBackPressed();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly: the launcher starts as a new task with the old one
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
