/*
 * Receives FCM data messages, wraps each one in a CachedMessage and posts it on the default
 * EventBus. Listing updates are also stored in the notifications cache under their MLS number. The
 * service registers itself on the bus but only subscribes to NoSubscriberEvent. So when nothing
 * else in the app handles a posted message, EventBus sends that event back here, and
 * onNoSubscriberEvent turns the message into a system notification. Registration in onCreate and
 * unregistration in onDestroy mean this fallback only works while the service instance is alive.
 * A message with an action code is also handed to the rich-push handler of Constants.sMsgHandlerMap.
 */
package ca.fentator.homapp.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.locale.LocaleHelper;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.SplashActivity;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.push.BaseMsgHandler;
import ca.fentator.homapp.models.push.Constants;
import ca.fentator.homapp.utils.NotificationHelper;
import com.google.gson.Gson;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Firebase Cloud Messaging service.
 */

public class MessagingService extends FirebaseMessagingService {

    /**
     * Intent extra key that is set to true when SplashActivity is opened from one of these
     * notifications.
     */
    public static final String EXTRA_NOTIFICATION = "notification_extra";

    public static final String TAG = MessagingService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Without this registration, EventBus's NoSubscriberEvent reaches no handler here, and
        // unhandled messages produce no notification.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the bus no longer refers to a destroyed
        // service.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Message received");

        // Only the data payload is used; messages with no data or an empty notification_type are
        // ignored.
        if (remoteMessage.getData().size() > 0) {
            // A message with an action code goes, as that handler's message type (title, desc,
            // mls_number or listing_type), to the handler kept for the code.
            String action = remoteMessage.getData().get("action");
            BaseMsgHandler handler = action == null ? null : Constants.sMsgHandlerMap.get(Integer.valueOf(action));
            if (handler != null && UserManager.getInstance().isPushNotificationsEnabled()) {
                Type msgType = ((ParameterizedType) handler.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                Gson gson = new Gson();
                handler.handle(this, gson.fromJson(gson.toJsonTree(remoteMessage.getData()), msgType));
            }
            String notificationType = remoteMessage.getData().get("notification_type");
            if (!TextUtils.isEmpty(notificationType)) {
                CachedMessage message =
                        new CachedMessage(notificationType, remoteMessage.getData());

                // Daily broadcasts are posted as they are. Listing updates need a non-empty
                // mls_number or they are dropped. Any other type is ignored entirely.
                if (notificationType.equals(CachedMessage.TYPE_DAILY_BROADCAST)) {
                    EventBus.getDefault().post(message);
                } else if (notificationType.equals(CachedMessage.TYPE_LISTING_UPDATE)) {
                    String mlsNumber = remoteMessage.getData().get("mls_number");
                    if (!TextUtils.isEmpty(mlsNumber)) {
                        // The message is cached before it is posted, so subscribers woken by the
                        // post can already find it under its MLS number.
                        LocalCacheManager
                                .getInstance()
                                .getNotificationsCache()
                                .put(mlsNumber, message);

                        EventBus.getDefault().post(message);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onNoSubscriberEvent(NoSubscriberEvent event) {
        Log.e(TAG, "No subscribers!");

        // When the user has turned push notifications off, unhandled messages are dropped without
        // a notification.
        if (!UserManager.getInstance().isPushNotificationsEnabled()) {
            return;
        }

        String appName = getString(R.string.app_name);
        // The cast relies on this service posting only CachedMessage instances; another event type
        // with no subscribers would fail here.
        CachedMessage message = (CachedMessage) event.originalEvent;

        // Do nothing for listing update
        if (message.getNotificationType().equals(CachedMessage.TYPE_LISTING_UPDATE)) {
            // Listing updates were already cached in onMessageReceived; only the notification is
            // skipped.
            return;
        }

        // Otherwise, we show a push notification to the user.
        String msgContent;

        String language = LocaleHelper.getSelectedLanguage(getApplicationContext());
        // Any language other than "en" uses msg_zh. msgContent is null if the matching key is
        // absent from the data.
        if (language.equals("en")) {
            msgContent = message.getData().get("msg_en");
        } else {
            msgContent = message.getData().get("msg_zh");
        }

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(msgContent);

        // From Android 8 a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationHelper(this).createChannel(Constants.CHANNEL_PUSH, Constants.CHANNEL_NAME_PUSH, NotificationManagerCompat.IMPORTANCE_HIGH);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, Constants.CHANNEL_PUSH)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(appName)
                        .setContentText(msgContent)
                        .setStyle(bigText)
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);

        Intent activityIntent = new Intent(this, SplashActivity.class);
        activityIntent.putExtra(EXTRA_NOTIFICATION, true);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, whose extras are refreshed each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);

        Random random = new Random();
        // nextInt(8999) gives 0 to 8998, so ids fall in 1000 to 9998. Random ids usually keep
        // notifications from replacing each other, but repeats are possible.
        int nId = random.nextInt(8999) + 1000;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(nId, notificationBuilder.build());
    }

    /**
     * A data model for caching.
     */
    public static class CachedMessage {
        /**
         * These are the only notification_type values onMessageReceived acts on.
         */
        public static final String TYPE_DAILY_BROADCAST = "daily_broadcast";
        public static final String TYPE_LISTING_UPDATE = "listing_update";

        private String notificationType;
        /**
         * The constructor keeps the map it is given, not a copy.
         */
        private Map<String, String> data;

        public CachedMessage(String notificationType, Map<String, String> messageData) {
            this.notificationType = notificationType;
            this.data = messageData;
        }

        public String getNotificationType() {
            return notificationType;
        }

        public Map<String, String> getData() {
            return data;
        }
    }
}
