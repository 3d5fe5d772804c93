/*
 * Shows a system notification for each incoming push message that carries a notification payload,
 * using the payload body as the text. onMessageReceived filters the message and showNotification
 * builds the notification, which opens SettingsActivity when tapped. On Android O and later it
 * first registers the "Photo Frames" channel with maximum importance, red lights and vibration.
 * Any exception while building or posting is printed and otherwise ignored.
 */
package com.velradex.voicediary.firebase;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.notifications.ChannelFactory;
import app.resources2.MipmapIds;
import app.resources2.StringResources;
import app.support.SdkVersion;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velradex.voicediary.activities.SettingsActivity;

import java.util.Objects;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds and posts the notification for one message body; the tap intent uses request code 0,
     * so each call targets the same PendingIntent.
     */
    private void showNotification(String messageBody) {
        try {
            Intent intent = new Intent(this, SettingsActivity.class);
            PendingIntent pendingIntent;

            // Newer versions get an immutable PendingIntent; older ones use FLAG_UPDATE_CURRENT so
            // the existing PendingIntent is updated in place.
            if(SdkVersion.isAfterAndroid11()){
                pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_IMMUTABLE);
            }
            else{
                pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating a channel whose id already exists does
            // not change its importance, lights or vibration, so these settings take effect only
            // the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String description = "Photo Frames";
                int importance = NotificationManager.IMPORTANCE_MAX;
                NotificationChannel channel = ChannelFactory.create("Photo Frames", description, importance);
                channel.setDescription(getString(StringResources.notification_text));
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                channel.enableVibration(true);
                Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
            }
            // The builder's channel id must match the id passed to ChannelFactory.create for the
            // channel settings to apply on Android O and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Photo Frames")
                    .setAutoCancel(true)
                    .setSmallIcon(MipmapIds.notification_icon)
                    .setContentTitle(getString(StringResources.notification_text))
                    .setContentText(messageBody)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setSmallIcon(MipmapIds.notification_icon)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true);

            // The fixed id 1 makes each new message replace the previously shown notification
            // instead of adding another.
            Objects.requireNonNull(notificationManager).notify(1, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Messages for which getNotification() returns null produce no notification.
        if(remoteMessage.getNotification() != null){
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
}
