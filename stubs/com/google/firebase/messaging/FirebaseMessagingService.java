package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (its packages are not served here). Nothing
 * pushes here: a run or a test delivers a message by starting the service with an intent whose
 * extras are the message (the notification text under RemoteMessage.NOTIFICATION_BODY).
 */
public class FirebaseMessagingService extends Service {
    /**
     * Calls onMessageReceived on the main thread; Firebase calls it on a background thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
