/*
 * Handles the reminder alarms. Each delivery plays the default notification sound, re-arms the
 * next alarm of the same kind, and posts a notification that opens either the settings screen or
 * the notes screen. The "title" extra selects the kind: exactly "Backup your data." means the
 * backup reminder, and any other title is treated as the notes reminder. The two private
 * scheduling methods repeat the alarm rules of BootCompletedReceiver with the same keys and
 * request codes (2 and 1), so each alarm schedules its own successor. onReceive assigns
 * preferences and filePath before calling those methods and loadSavedFiles, which depend on these
 * fields.
 */
package com.velradex.voicediary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import app.preferences.PreferencesHelper;

import com.velradex.voicediary.activities.NotesActivity;
import com.velradex.voicediary.activities.SettingsActivity;

import app.notifications.ChannelFactory;

import app.support.SdkVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import storage.ObjectStorage;

import app.resources2.MipmapIds;

public class ShowNotification extends BroadcastReceiver {
    /**
     * Filled from the incoming extras. The title also chooses the branch in onReceive.
     */
    private String message, title;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The default notification sound, played directly in onReceive and also attached to the
     * notification.
     */
    private Uri soundUri;
    /**
     * Diary contents read from the DiaryNotes file. While it is null or empty, the backup branch
     * returns without posting anything.
     */
    private ArrayList savedFiles = null;
    /**
     * Path of the DiaryNotes file. It is set only when that file exists and otherwise stays null,
     * which skips loading.
     */
    private String filePath;


    /**
     * Reads the stored object at filePath and casts it to a list. On any exception, including a
     * stored object that is not an ArrayList, it prints the error and returns savedFiles
     * unchanged.
     */
    private ArrayList loadSavedFiles() {
        try {
            savedFiles = (ArrayList) ObjectStorage.read(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedFiles;
    }

    /**
     * Re-arms the backup alarm by the same rules as the boot-time scheduler: "show_back_up_dialog"
     * gates it, "backup_chip" picks the gap and "backup_reminder_time" gives the clock time. There
     * is no catch here, so an exception such as one from a malformed time string propagates out of
     * onReceive.
     */
    private void scheduleBackupAlarm(Context context) {

        boolean dialogValue = preferences.getBoolean("show_back_up_dialog", true);
        int chipChangeValue = preferences.getInt("backup_chip", 1);

        if (dialogValue) {

            String timeStr = preferences.getString("backup_reminder_time", "08:00");

            // Expects HH:MM; for example, "08:00" gives hour 8 and minute 0.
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
            intent1.putExtra("title", "Backup your data.");
            intent1.putExtra("message", " Please dont forget to take backup of your data.");
            // Uses the same target class and request code 2 as the alarm that triggered this call.
            // The cancel and the setExact below therefore act on that alarm's identity rather than
            // adding a second alarm.
            PendingIntent pendingIntent2 = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            //******Cancel alarms********
            pendingIntent2.cancel();
            PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 2, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // If the candidate time today has passed, which is normally the case right after the
            // alarm fired at that time, the chip adds 1, 3, 4, 5 or 6 days or one week; any other
            // chip value sets no alarm. Example: delivered at 08:00:05 with chip 0, 08:00:00 today
            // is behind, so the next alarm is 08:00 tomorrow.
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
    }


    /**
     * Re-arms the notes alarm on request code 1 from "show_back_up_notes_dialog", "notes_chip"
     * (default 0) and "notes_reminder_time" (default "20:00"). Like scheduleBackupAlarm, it has no
     * catch.
     */
    private void scheduleNotesAlarm(Context context) {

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
            PendingIntent pendingIntent2 = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            //******Cancel alarms********
            pendingIntent2.cancel();
            PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Example: delivered at 20:00 with chip 3, the next notes alarm is set for 20:00 five
            // days later.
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
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // When the intent carries no extras, title and message keep whatever values the fields
        // already hold.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            message = bundle.getString("message");
            title = bundle.getString("title");
        }
        // Builds the path <app external files dir>/VoiceDiary/DiaryAppData/DiaryContent/DiaryNotes
        // and creates the directories if they are missing. getExternalFilesDir returns null when
        // shared storage is unavailable, and requireNonNull then throws.
        File externalStorageVolumes =
                context.getExternalFilesDir(null);
        String primaryExternalStorage;
        primaryExternalStorage = Objects.requireNonNull(externalStorageVolumes).getAbsolutePath()
                + "/VoiceDiary";
        File diaryDirectory = new File(primaryExternalStorage);
        if (!diaryDirectory.exists()) {
            diaryDirectory.mkdirs();
        }
        File folder = new File(diaryDirectory, "/DiaryAppData/DiaryContent/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Only an existing file sets filePath, and that decides whether the diary list is loaded
        // at all.
        File myFile = new File(folder, "DiaryNotes");
        if (myFile.exists()) {
            filePath = myFile.getPath();
        }
        try {
            // Plays the sound at once through a Ringtone. A failure here is printed and does not
            // stop the notification.
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, soundUri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferences = PreferencesHelper.getPreferences(context);
        editor = preferences.edit();
        editor.apply();

        Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(), MipmapIds.largeIcon);

        // From Android 8.0 a notification needs a registered channel. Older versions take the else
        // branch, which uses NotificationManagerCompat and no channel. Both branches repeat the
        // same routing and id counting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = "diry channel";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Created here but registered with the manager only just before notify. Registration
            // has to happen before notify for the notification to show on these versions.
            NotificationChannel mChannel = ChannelFactory.create(CHANNEL_ID, (String) name, importance);
            Intent intent1;
            // Backup alarm: the alarm is re-armed first, so the next reminder is scheduled even
            // when the checks below return early. A notification is posted only if the DiaryNotes
            // list is loaded and holds at least one entry. With no file, a read that leaves the
            // list null, or an empty list, onReceive returns without notifying.
            if (title.equals("Backup your data.")) {
                scheduleBackupAlarm(context);
                if (filePath != null) {
                    savedFiles = loadSavedFiles();
                }
                if (savedFiles == null) {
                    return;
                }
                if (savedFiles.size() == 0) {
                    return;
                }
                intent1 = new Intent(context, SettingsActivity.class);
            } else {
                // Any other title is handled as the notes reminder: its alarm is re-armed and the
                // notification opens NotesActivity.
                scheduleNotesAlarm(context);
                intent1 = new Intent(context, NotesActivity.class);
            }


            intent1.putExtra("fromNotification", true);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK
            // makes the opened activity the root of a fresh task.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 3 is shared by both destinations, but the target classes differ, so
            // they still resolve to separate PendingIntents.
            PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getActivity(context, 3, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 3, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setLargeIcon(largeImage)
                    .setSmallIcon(MipmapIds.notification_icon)
                    .setChannelId(CHANNEL_ID)
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
            // Registering a channel whose id already exists does not create a duplicate, so
            // repeating this on every delivery is harmless.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            // Notification ids start at 20 and are stored back incremented, giving each reminder a
            // new id so it sits beside earlier ones instead of replacing them. For example, the
            // first notification gets 20, the next 21, and so on.
            int notification_id = preferences.getInt("notification_value", 20);
            notificationManager.notify(notification_id, notification);
            notification_id++;
            editor.putInt("notification_value", notification_id).apply();


        } else {

            Notification.Builder mBuilder =
                    new Notification.Builder(context);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setLargeIcon(largeImage);
            mBuilder.setSmallIcon(MipmapIds.notification_icon);
            mBuilder.setSound(soundUri);
            mBuilder.setAutoCancel(true);
            Notification notification;
            Intent intent1;
            if (title.equals("Backup your data.")) {
                scheduleBackupAlarm(context);
                if (filePath != null) {
                    savedFiles = loadSavedFiles();
                }
                if (savedFiles == null) {
                    return;
                }
                if (savedFiles.size() == 0) {
                    return;
                }
                intent1 = new Intent(context, SettingsActivity.class);
            } else {
                scheduleNotesAlarm(context);
                intent1 = new Intent(context, NotesActivity.class);
            }
            intent1.putExtra("fromNotification", true);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = SdkVersion.isAfterAndroid11() ? PendingIntent.getActivity(context, 3, intent1, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 3, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            notification = mBuilder.build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Uses the same id counter as the Android 8.0+ branch, shared through the
            // "notification_value" key.
            int notification_id = preferences.getInt("notification_value", 20);
            notificationManager.notify(notification_id, notification);
            notification_id++;
            editor.putInt("notification_value", notification_id).apply();


        }

    }

}
