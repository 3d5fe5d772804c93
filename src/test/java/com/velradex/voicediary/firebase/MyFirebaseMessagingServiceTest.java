/*
 * Robolectric test that starts MyFirebaseMessagingService with message extras in its intent and
 * checks the notifications it posts. An intent with only a data extra posts nothing. One with a
 * notification body posts a single notification whose text is that body, on a channel that exists,
 * and whose tap opens SettingsActivity.
 */
package com.velradex.voicediary.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velradex.voicediary.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushMessageShowsANotificationThatOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("data", "only")).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(app, MyFirebaseMessagingService.class)
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "A new theme is out")).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification is posted under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("A new theme is out", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(manager.getNotificationChannel(notification.getChannelId()) != null);
        // The saved intent is read through the pending intent's shadow, which keeps the intent it
        // was made from.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
