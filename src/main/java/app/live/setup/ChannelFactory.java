/*
 * Creates an Android NotificationChannel from the given id, description and importance, and
 * returns it as built.
 */
package app.live.setup;

import android.app.NotificationChannel;

public abstract class ChannelFactory {
    public static NotificationChannel createChannel(String channelId, CharSequence description, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, description, importance);
        return channel;
    }
}
