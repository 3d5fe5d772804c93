/*
 * Re-arms the backup and notes reminder alarms whenever this receiver gets a broadcast, using the
 * same preference keys that the reminder settings use. onReceive first loads the shared
 * preferences into the preferences field, which both scheduling methods read. It then runs the
 * backup scheduler, then the notes scheduler. Each scheduler sets an alarm that broadcasts to
 * ShowNotification with a title and a message extra. ShowNotification picks its branch by
 * comparing the title to "Backup your data.", so that string must stay identical in both places.
 */
package com.velradex.voicediary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.preferences.PreferencesHelper;

import app.support.SdkVersion;

import java.util.Calendar;

public class BootCompletedReceiver extends BroadcastReceiver {

    /**
     * Assigned in onReceive; both scheduling methods dereference it, so they must only run after
     * it is set.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Arms the backup reminder from three preferences: the on/off switch "show_back_up_dialog"
     * (default true), the interval choice "backup_chip" (default 1) and the clock time
     * "backup_reminder_time" (default "08:00"). When the switch is off, nothing is scheduled or
     * cancelled. Any exception, such as one from a malformed time string, is printed and
     * swallowed, so onReceive still goes on to the notes reminder.
     */
    private void scheduleBackupReminder(Context context) {

        try {

            boolean dialogValue = preferences.getBoolean("show_back_up_dialog", true);
            int chipChangeValue = preferences.getInt("backup_chip", 1);

            if (dialogValue) {

                String timeStr = preferences.getString("backup_reminder_time", "08:00");

                // The time must be HH:MM with two-digit fields. Characters 0-1 give the hour and
                // 3-4 give the minute, so "08:00" yields 8 and 0. A string shorter than five
                // characters throws, and the catch below absorbs it.
                String hr = timeStr.substring(0, 2);
                String min = timeStr.substring(3, 5);

                // Starts from the current instant and changes only the clock fields, so the
                // candidate is today at the chosen hour and minute.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                calendar.set(Calendar.MINUTE, Integer.parseInt(min));
                calendar.set(Calendar.SECOND, 0);
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                int m = calendar.get(Calendar.MONTH);
                int y = calendar.get(Calendar.YEAR);
                calendar.set(Calendar.DATE, date);
                calendar.set(Calendar.MONTH, m);
                calendar.set(Calendar.YEAR, y);
                Intent intent1 = new Intent(context, ShowNotification.class);
                intent1.putExtra("title", "Backup your data.");
                intent1.putExtra("message", " Please dont forget to take backup of your data.");
                // Extras do not count toward PendingIntent identity. Request code 2 is therefore
                // what keeps this alarm apart from the notes alarm, which uses code 1 and targets
                // the same receiver class.
                PendingIntent pendingIntent2 = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                //******Cancel alarms********
                pendingIntent2.cancel();
                // After the cancel above, asking again with code 2 produces a new PendingIntent,
                // and that new token is the one handed to the alarm.
                PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The chip value sets how far ahead the alarm moves when today's time has already
                // passed. 0 adds one day, 1 to 4 add three to six days, 5 adds one week, and any
                // other value schedules nothing. If the time is still ahead today, every case
                // fires today. Example: at 10:30 with "08:00" and chip 1, 08:00 today has passed,
                // so the alarm is set for 08:00 three days later.
                switch (chipChangeValue) {

                    case 0:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        // RTC_WAKEUP uses wall-clock time and wakes the device. Setting an alarm
                        // with an equal PendingIntent replaces any alarm already held for it.
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 1:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 3);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 2:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 4);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 3:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 5);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 4:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 6);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 5:
                        if (Calendar.getInstance().after(calendar)) {
                            // Adding 1 to WEEK_OF_MONTH moves the date forward seven days, and it
                            // rolls into the next month or year when needed.
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;


                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same steps as scheduleBackupReminder, but for the diary-writing reminder, with
     * its own keys: "show_back_up_notes_dialog", "notes_chip" (default 0, meaning one day) and
     * "notes_reminder_time" (default "20:00"). Example: at 21:00 with the defaults, 20:00 today
     * has passed, so the alarm goes to 20:00 tomorrow.
     */
    private void scheduleNotesReminder(Context context) {

        try {
            boolean dialogValue = preferences.getBoolean("show_back_up_notes_dialog", true);
            if (dialogValue) {
                int chipChangeValue = preferences.getInt("notes_chip", 0);

                String timeStr = preferences.getString("notes_reminder_time", "20:00");

                String hr = timeStr.substring(0, 2);
                String min = timeStr.substring(3, 5);

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hr));
                calendar.set(Calendar.MINUTE, Integer.parseInt(min));
                calendar.set(Calendar.SECOND, 0);
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                int m = calendar.get(Calendar.MONTH);
                int y = calendar.get(Calendar.YEAR);
                calendar.set(Calendar.DATE, date);
                calendar.set(Calendar.MONTH, m);
                calendar.set(Calendar.YEAR, y);


                Intent intent1 = new Intent(context, ShowNotification.class);
                intent1.putExtra("title", "Write your Diary.");
                intent1.putExtra("message", "Start writing your valuable, precious feelings and keep them safe.");
                // Request code 1 keeps this alarm separate from the backup alarm on code 2, so
                // cancelling here leaves the backup alarm untouched.
                PendingIntent pendingIntent2 = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

                //******Cancel alarms********
                pendingIntent2.cancel();
                PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                switch (chipChangeValue) {

                    case 0:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 1:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 3);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 2:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 4);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 3:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 5);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 4:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.DATE, 6);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;
                    case 5:
                        if (Calendar.getInstance().after(calendar)) {
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                        }
                        alm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                        break;

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads preferences before the two schedulers, since both read that field. Each scheduler has
     * its own catch, so a bad backup setting cannot stop the notes alarm from being set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            preferences = PreferencesHelper.getPreferences(context);
            editor = preferences.edit();
            editor.apply();
            scheduleBackupReminder(context);
            scheduleNotesReminder(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
