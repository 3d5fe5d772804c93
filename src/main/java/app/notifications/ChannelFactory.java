/*
 * Needs API level 26 or newer, the level where NotificationChannel exists.
 */
package app.notifications;

import android.app.NotificationChannel;

public abstract class ChannelFactory {

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
