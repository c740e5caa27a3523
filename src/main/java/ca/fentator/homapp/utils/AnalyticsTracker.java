/*
 * Builds analytics events and hands them to the application-wide tracker returned by
 * MainApplication.getInstance().getTracker(). sendEvent and sendEventWithLabel both route through
 * sendTrackingEvent. That method fills a HitBuilders.EventBuilder builder from the category, the
 * action and optional key/Long pairs, then sends the built result. sendScreenWithDimension instead
 * passes the screen name and one dimension/value pair straight to the shared tracker.
 */
package ca.fentator.homapp.utils;

import android.text.TextUtils;

import ca.fentator.homapp.MainApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.Map;

public class AnalyticsTracker {

    private static Tracker getTracker() {
        return MainApplication.getInstance().getTracker();
    }

    /**
     * Sending a tracking event
     *
     * @param t          analytics tracker
     * @param screenName the name of the screen to be tracked
     * @param cat        category
     * @param action     action
     * @param map        key-value pairs added to the event
     */
    public static void sendTrackingEvent(Tracker t, String screenName, String cat, String action, Map<String, Long> map) {
        // A null tracker turns the whole call into a silent no-op, so callers need no null check
        // of their own.
        if (t == null) {
            return;
        }

        // Any exception from the builder or tracker calls is caught and printed, so a tracking
        // failure never reaches the caller.
        try {
            if (!TextUtils.isEmpty(screenName)) {
                t.setScreenName(screenName);
            }
            com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(cat);
            builder.setAction(action);

            // A null map adds no pairs; otherwise each key is passed to setLabel and its Long
            // value, when not null, to setValue on the returned object.
            if (map != null) {
                for (String k : map.keySet()) {
                    Long v = map.get(k);
                    builder.setLabel(k);
                    if (v != null) {
                        builder.setValue(v);
                    }
                }
            }
            // The event goes through getTracker(), the shared application tracker; the t argument
            // is used only for the null check and the screen name.
            getTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(String cat, String action) {
        sendTrackingEvent(getTracker(), null, cat, action, null);
    }

    public static void trackEvent(String cat, String action) {
        sendEvent(cat, action);
    }

    public static void sendEventWithLabel(String cat, String action, String label) {
        sendTrackingEvent(getTracker(), null, cat, action, Collections.singletonMap(label, (Long) null));
    }

    public static void sendScreenWithDimension(String screenName, int dimension, String value) {
        getTracker().setScreenName(screenName);
        getTracker().send(new HitBuilders.ScreenViewBuilder().setCustomDimension(dimension, value).build());
    }
}
