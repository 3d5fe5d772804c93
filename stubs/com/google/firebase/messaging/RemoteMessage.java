package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's message: the data a run or a test delivers. It carries
 * a notification when the data holds a body under NOTIFICATION_BODY.
 */
public class RemoteMessage {
    public static final String NOTIFICATION_BODY = "notification_body";
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /**
     * Only a body; Firebase's notification also carries a title, an icon and more.
     */
    public Notification getNotification() {
        return data.containsKey(NOTIFICATION_BODY) ? new Notification(data.getString(NOTIFICATION_BODY)) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
