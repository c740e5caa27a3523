/*
 * Wraps the system NotificationManager for one context. It builds compat notification builders,
 * registers channels on Android 8+, and posts notifications. On API 26+ a channel must be created
 * with createChannel before a notification built with that channel id is posted, or the system
 * won't show it.
 */
package ca.fentator.homapp.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    private NotificationManager notificationManager;

    private Context context;

    public NotificationHelper(Context context) {

        if (context == null) {
            throw new RuntimeException("context must not be null.");
        }
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        // From Android O a builder needs a channel id. Older versions have no channels, so the
        // constructor without an id is used and channelId is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(this.context, channelId);
        } else {
            return new NotificationCompat.Builder(this.context);
        }
    }

    /**
     * NotificationChannel doesn't exist below API 26, so callers must check the version first.
     * priority is passed as the channel's importance.
     */
    @TargetApi(26)
    public void createChannel(String id, String name, int priority) {
        NotificationChannel chan = new NotificationChannel(id, name, priority);
        this.notificationManager.createNotificationChannel(chan);
    }

    public void notify(int id, Notification notification) {
        // A null notification is ignored instead of being handed to the manager.
        if (notification != null) {
            this.notificationManager.notify(id, notification);
        }
    }
}
