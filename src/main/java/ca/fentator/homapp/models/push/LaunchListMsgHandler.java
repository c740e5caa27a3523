/*
 * Posts a notification for a listing-screen push, choosing the screen from the message's
 * listing_type. getPendingIntent maps the string to a ListingType, then to an Intent for the
 * matching activity, and adds an integer extra where several types share PropertyListingsActivity
 * or RentListingsActivity. handle creates the push channel, builds the notification from the
 * message text, time and icons, and attaches the pending intent when one was produced. The
 * notification is posted under a random id between 1000 and 9998.
 */
package ca.fentator.homapp.models.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.CommercialPropertyListActivity;
import ca.fentator.homapp.activities.DevelopmentsActivity2;
import ca.fentator.homapp.activities.HomeStayListActivity;
import ca.fentator.homapp.activities.NewTrendsActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.PropertyPriceChangeListActivity;
import ca.fentator.homapp.activities.RentCommercialListActivity;
import ca.fentator.homapp.activities.RentExponentActivity;
import ca.fentator.homapp.activities.RentListingsActivity;
import ca.fentator.homapp.activities.SchoolListingsActivity;
import ca.fentator.homapp.utils.NotificationHelper;

import java.util.Random;

public class LaunchListMsgHandler extends BaseMsgHandler<LaunchListMsg> {

    /**
     * Returns null in two cases: the type string matches no enum constant, or the switch leaves
     * intent unset; callers must accept a null result.
     */
    private PendingIntent getPendingIntent(Context context, LaunchListMsg msg) {
        Intent intent = null;

        LaunchListMsg.ListingType type = LaunchListMsg.ListingType.match(msg.listing_type);
        if (type == null) {
            return null;
        }

        // Each case sets intent and then breaks; the last case needs no break because nothing
        // follows it.
        switch (type) {
            case MLS_LISTING: {
                // MLS_LISTING, OPEN_HOUSE and MOST_VIEWED all open PropertyListingsActivity and
                // differ only in the listings_type_extra value.
                intent = new Intent(context, PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 142);
            }
            break;
            case DEVELOPMENTS: {
                intent = new Intent(context, DevelopmentsActivity2.class);
            }
            break;
            case OPEN_HOUSE: {
                intent = new Intent(context, PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 144);
            }
            break;
            case TRENDS: {
                intent = new Intent(context, NewTrendsActivity.class);
            }
            break;
            case SCHOOLS: {
                intent = new Intent(context, SchoolListingsActivity.class);
            }
            break;
            case MOST_VIEWED: {
                intent = new Intent(context, PropertyListingsActivity.class);
                intent.putExtra("listings_type_extra", 149);
            }
            break;
            case COMMERCIAL_INVEST: {
                intent = new Intent(context, CommercialPropertyListActivity.class);
            }
            break;
            case PRICE_CHANGE: {
                intent = new Intent(context, PropertyPriceChangeListActivity.class);
            }
            break;
            case RENTAL_LONG: {
                // RENTAL_LONG and RENTAL_SHORT share RentListingsActivity and differ only in the
                // rent_length_extra value.
                intent = new Intent(context, RentListingsActivity.class);
                intent.putExtra("rent_length_extra", 200);
            }
            break;
            case RENTAL_SHORT: {
                intent = new Intent(context, RentListingsActivity.class);
                intent.putExtra("rent_length_extra", 201);
            }
            break;
            case HOME_STAY: {
                intent = new Intent(context, HomeStayListActivity.class);
            }
            break;
            case COMMERCIAL_RENTAL: {
                intent = new Intent(context, RentCommercialListActivity.class);
            }
            break;
            case RENTAL_EXPONENT: {
                intent = new Intent(context, RentExponentActivity.class);
            }
        }

        // Guards against a switch that assigned nothing, so PendingIntent.getActivity never
        // receives a null Intent.
        if (intent == null) {
            return null;
        }

        // The request code is taken from the listing type, so with FLAG_UPDATE_CURRENT a later
        // notification of the same type updates the extras of the existing PendingIntent, while
        // types sharing an activity keep separate ones.
        return PendingIntent.getActivity(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void handle(Context context, LaunchListMsg msg) {
        final NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createChannel(Constants.CHANNEL_PUSH, Constants.CHANNEL_NAME_PUSH, NotificationManagerCompat.IMPORTANCE_HIGH);

        NotificationCompat.Builder builder = notificationHelper
                .createBuilder(Constants.CHANNEL_PUSH)
                .setContentTitle(msg.title)
                .setContentText(msg.desc)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(getPendingIntent(context, msg));

        // getPendingIntent runs a second time here, and setContentIntent is called again only when
        // the result is non-null; for an unrecognized listing_type nothing further is set.
        PendingIntent pendingIntent = getPendingIntent(context, msg);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();

        // Same id range as the detail handler: nextInt(8999) plus 1000 gives 1000 to 9998.
        notificationHelper.notify(new Random().nextInt(8999) + 1000, notification);
    }
}
