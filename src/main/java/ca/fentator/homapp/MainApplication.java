/*
 * The application: the app-wide instance, the shared analytics tracker and WeChat API. onCreate
 * creates AppConfig's preferences and registers the app with WeChat.
 */
package ca.fentator.homapp;

import android.app.Application;

import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.share.WeChatRegistrar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    private static MainApplication instance;
    private Tracker tracker;
    private IWXAPI wxApi;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppConfig's preferences are built before WeChat registration starts.
        AppConfig.init();
        WeChatRegistrar.register(this);
    }

    /**
     * Built on first call and reused afterwards. Because the method is synchronized, two threads
     * calling at once get the same tracker rather than two.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public Tracker getDefaultTracker() {
        return getTracker();
    }

    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            // The WeChat app id comes from the string resources. Like the tracker, the API object
            // is created once and cached.
            wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        }
        return wxApi;
    }
}
