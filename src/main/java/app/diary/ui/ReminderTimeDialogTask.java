/*
 * Shows a 24-hour time picker for the notes reminder. Once a time is chosen, it stores the time
 * and schedules one exact wake-up alarm that fires the ShowNotification broadcast. All shared
 * state lives on the ReminderSettingsAdapter and is reached through its static accessors: the
 * frequency, preferences, stored hour and minute strings, the activity and the dialog. run opens
 * the dialog seeded from the stored hour and minute. The picker callback builds today's date at
 * the chosen time, moves it forward if that time has already passed, then saves it as "HH:mm" and
 * resets the alarm.
 */
package app.diary.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.velradex.voicediary.ShowNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.resources2.StringResources;
import app.support.SdkVersion;

class ReminderTimeDialogTask implements Runnable {
    final ReminderSettingsAdapter adapter;
    final ReminderSettingsAdapter.NotesHolder holder;

    ReminderTimeDialogTask(ReminderSettingsAdapter reminderSettingsAdapter, ReminderSettingsAdapter.NotesHolder holder) {
        this.adapter = reminderSettingsAdapter;
        this.holder = holder;
    }

    private void onTimeSet(ReminderSettingsAdapter.NotesHolder holder, TimePicker timePicker, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the alarm fires at the start of the chosen minute; milliseconds
        // keep their current value.
        c.set(Calendar.SECOND, 0);
        // These three lines set day, month and year to the values the calendar already holds, so
        // the date stays today.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.MONTH, c.get(Calendar.MONTH));
        c.set(Calendar.YEAR, c.get(Calendar.YEAR));

        // A time already past today moves ahead by the interval of the chosen frequency
        switch (ReminderSettingsAdapter.getNotesFrequency(adapter)) {
            // Example: with frequency 0, picking 07:00 at 09:30 schedules 07:00 tomorrow, while a
            // time later today stays today. Frequencies 1 to 4 add 3, 4, 5 and 6 days, 5 adds one
            // week, and any other value leaves the time as picked.
            case 0:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.DATE, 1);
                    break;
                }
                break;
            case 1:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.DATE, 3);
                    break;
                }
                break;
            case 2:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.DATE, 4);
                    break;
                }
                break;
            case 3:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.DATE, 5);
                    break;
                }
                break;
            case 4:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.DATE, 6);
                    break;
                }
                break;
            case 5:
                if (Calendar.getInstance().after(c)) {
                    c.add(Calendar.WEEK_OF_MONTH, 1);
                    break;
                }
                break;
        }
        // "HH" gives hours 00 to 23, so the string is always five characters, which the
        // substring calls below rely on.
        ReminderSettingsAdapter.setFormattedTime(adapter, new SimpleDateFormat("HH:mm").format(c.getTime()));
        // The text view shows the formatted time, and that same text is what gets saved.
        ReminderSettingsAdapter.NotesHolder.getTimeText(holder).setText(ReminderSettingsAdapter.getFormattedTime(adapter));
        ReminderSettingsAdapter.setEditor(adapter, ReminderSettingsAdapter.getPrefs(adapter).edit());
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the read below already sees the new value.
        ReminderSettingsAdapter.getEditor(adapter).putString("notes_reminder_time", ReminderSettingsAdapter.NotesHolder.getTimeText(holder).getText().toString()).apply();
        ReminderSettingsAdapter.setNotesReminderTime(adapter, ReminderSettingsAdapter.getPrefs(adapter).getString("notes_reminder_time", "20:00"));
        // Hour and minute are split back out of "HH:mm" for the next run to seed the picker; for
        // example, "07:05" gives "07" and "05".
        ReminderSettingsAdapter.setNotesHour(adapter, ReminderSettingsAdapter.getNotesReminderTime(adapter).substring(0, 2));
        ReminderSettingsAdapter.setNotesMinute(adapter, ReminderSettingsAdapter.getNotesReminderTime(adapter).substring(3, 5));
        AlarmManager manager = (AlarmManager) ReminderSettingsAdapter.getActivity(adapter).getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ReminderSettingsAdapter.getActivity(adapter), ShowNotification.class);
        intent.putExtra("title", "Write your Diary.");
        intent.putExtra("message", "Start writing your valuable, precious feelings and keep them safe.");
        // Request code 1 with the same intent identifies a single PendingIntent, so each new
        // choice replaces the alarm set before it. The flag used depends on SdkVersion.
        PendingIntent alarmIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(ReminderSettingsAdapter.getActivity(adapter), 1, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(ReminderSettingsAdapter.getActivity(adapter), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling the existing token makes the getBroadcast below create a fresh PendingIntent.
        alarmIntent.cancel();
        if (SdkVersion.isAfterAndroid11()) {
            alarmIntent = PendingIntent.getBroadcast(ReminderSettingsAdapter.getActivity(adapter), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(ReminderSettingsAdapter.getActivity(adapter), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Removes any alarm still registered with a matching intent before the new one is set.
        manager.cancel(alarmIntent);

        long alarmTime = c.getTimeInMillis();
        // RTC_WAKEUP with wall-clock milliseconds wakes the device at that moment; the alarm fires
        // once, and nothing here reschedules it.
        manager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
    }

    @Override
    public void run() {
        // The final true makes the picker 24-hour, matching the "HH:mm" format. The stored hour
        // and minute strings must parse as integers, or parseInt throws before the dialog exists.
        ReminderSettingsAdapter.setTimePickerDialog(adapter, new TimePickerDialog(ReminderSettingsAdapter.getActivity(adapter), (view, hour, minute) -> {
            onTimeSet(holder, view, hour, minute);
        }, Integer.parseInt(ReminderSettingsAdapter.getNotesHour(adapter)), Integer.parseInt(ReminderSettingsAdapter.getNotesMinute(adapter)), true));
        ReminderSettingsAdapter.getTimePickerDialog(adapter).setTitle(ReminderSettingsAdapter.getContext(adapter).getString(StringResources.TIME_PICKER_TITLE));
        ReminderSettingsAdapter.getTimePickerDialog(adapter).show();
        // Dialog buttons exist only after show(), so they are relabelled afterwards.
        ReminderSettingsAdapter.getTimePickerDialog(adapter).getButton(AlertDialog.BUTTON_NEGATIVE).setText(ReminderSettingsAdapter.getContext(adapter).getString(StringResources.NEGATIVE_BUTTON_LABEL));
        ReminderSettingsAdapter.getTimePickerDialog(adapter).getButton(AlertDialog.BUTTON_POSITIVE).setText(ReminderSettingsAdapter.getContext(adapter).getString(StringResources.POSITIVE_BUTTON_LABEL));
    }
}
