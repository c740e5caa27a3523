/*
 * Feeds MessagingService hand-built Firebase messages and checks what each kind does. A listing
 * update raises the Watching badge on Home without a notification. A daily broadcast posts a
 * notification whose tap goes through SplashActivity and MainActivity to the listings screen. A
 * rich push posts notifications that open a listing or a list. Each tap is followed by reading the
 * intent saved in the notification's PendingIntent and building the next activity from it by hand.
 */
package ca.fentator.homapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.activities.SplashActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        // Arguments come as key, value pairs, so message("a","1","b","2") puts a=1 and b=2. An odd
        // count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** The posted notification with the given title. */
    private static Notification notified(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return notification;
            }
        }
        // Returns null when no posted notification has that title.
        return null;
    }

    private static View watchingCell(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("Watching".equals(((TextView) cell.findViewById(R.id.menu_item_title)).getText().toString())) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void aListingUpdateRaisesTheWatchingBadgeOnHome() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView sellGrid = main.findViewById(R.id.grid_menu);
        View watching = AppStart.runUntil(() -> watchingCell(sellGrid));
        // Before any message the badge is hidden, so a later VISIBLE state can only come from the
        // update.
        assertEquals(View.GONE, watching.findViewById(R.id.notification_icon).getVisibility());

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(message("notification_type", "listing_update", "mls_number", "R2804053"));

        TextView badge = AppStart.runUntil(() -> {
            // The cell is looked up again on each pass, since the grid may rebind its views when
            // the count changes.
            TextView b = watchingCell(sellGrid).findViewById(R.id.notification_icon);
            return b.getVisibility() == View.VISIBLE ? b : null;
        });
        assertEquals("1", badge.getText().toString());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void anUnhandledDailyBroadcastIsNotifiedAndOpensTheMlsList() throws Exception {
        AppStart.startBackend();
        // Screens that other tests left open stay subscribed on the default bus: start from a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance set to null, the next EventBus.getDefault() builds a new bus with
        // no subscribers.
        bus.set(null, null);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(message("notification_type", "daily_broadcast",
                "msg_en", "12 new listings today", "msg_zh", "今日新盘12套"));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("12 new listings today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // From API 26, a notification must name a channel that exists, so the service has to
        // create the channel before it posts.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // getSavedIntent reads the intent that the PendingIntent wraps, without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent next = AppStart.runUntil(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent listings = AppStart.runUntil(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(PropertyListingsActivity.class.getName(), listings.getComponent().getClassName());
        // MainActivity, given the intent from splash, starts the listings screen itself. The
        // default of 0 keeps a missing extra from passing.
        assertEquals(142, listings.getIntExtra("listings_type_extra", 0));
    }

    @Test
    public void aRichPushIsNotifiedAndItsTapOpensTheListingOrTheList() throws Exception {
        AppStart.launch();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(message("action", "1", "title", "Price update",
                "desc", "194 W 4th Ave is listed at $692,000", "mls_number", "R2804106"));
        // Each notification is found by its title, so the test does not depend on the order they
        // were posted in.
        service.onMessageReceived(message("action", "2", "title", "Open houses",
                "desc", "See this week's open houses", "listing_type", "open_house"));

        Notification detail = notified("Price update");
        assertEquals("194 W 4th Ave is listed at $692,000", detail.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(detail.contentIntent).getSavedIntent();
        // Action 1 with an mls_number leads to the detail screen; action 2 with a listing_type
        // leads to the list.
        assertEquals(PropertyDetailActivity.class.getName(), tap.getComponent().getClassName());
        Activity listing = Robolectric.buildActivity(PropertyDetailActivity.class, tap).setup().get();
        TextView address = listing.findViewById(R.id.address_text);
        assertEquals("194 W 4th Ave", AppStart.runUntil(() -> address.getText().length() > 0 ? address.getText().toString() : null));

        tap = shadowOf(notified("Open houses").contentIntent).getSavedIntent();
        assertEquals(PropertyListingsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(PropertyListingsActivity.TYPE_OPEN_HOUSE, tap.getIntExtra("listings_type_extra", 0));
        Activity list = Robolectric.buildActivity(PropertyListingsActivity.class, tap).setup().get();
        TextView info = list.findViewById(R.id.info_text);
        // Waits until the info line mentions open houses, which shows that the list used the type
        // from the extra.
        AppStart.runUntil(() -> info.getText().toString().contains("open houses") ? info : null);
    }
}
