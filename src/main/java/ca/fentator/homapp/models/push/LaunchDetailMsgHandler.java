/*
 * Turns a single-listing push message into a posted notification whose tap opens
 * PropertyDetailActivity for the message's mls_number. handle creates the push channel first, then
 * builds the notification from the message text, the current time, two icons and the pending
 * intent from getPendingIntent, and posts it under a random id.
 */
package ca.fentator.homapp.models.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationManagerCompat;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.utils.NotificationHelper;

import java.util.Random;

public class LaunchDetailMsgHandler extends BaseMsgHandler<LaunchDetailMsg> {

    /**
     * The request code is derived from the mls_number, so each listing gets its own PendingIntent
     * and FLAG_UPDATE_CURRENT only replaces the extras of one for the same listing.
     */
    private PendingIntent getPendingIntent(Context context, LaunchDetailMsg msg) {
        Intent intent = new Intent(context, PropertyDetailActivity.class);
        intent.putExtra("mls_number_extra", msg.mls_number);
        return PendingIntent.getActivity(context, String.valueOf(msg.mls_number).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void handle(Context context, LaunchDetailMsg msg) {
        final NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createChannel(Constants.CHANNEL_PUSH, Constants.CHANNEL_NAME_PUSH, NotificationManagerCompat.IMPORTANCE_HIGH);

        Notification notification = notificationHelper
                .createBuilder(Constants.CHANNEL_PUSH)
                .setContentTitle(msg.title)
                .setContentText(msg.desc)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent(context, msg))
                .build();

        // nextInt(8999) yields 0 to 8998, so the notification id falls between 1000 and 9998.
        notificationHelper.notify(new Random().nextInt(8999) + 1000, notification);
    }
}
