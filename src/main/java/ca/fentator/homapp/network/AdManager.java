/*
 * Loads native ads, records each one against its owner, and destroys an owner's ads when release
 * is called for it. Callers take the shared instance, call loadNativeAd, bind the ad they receive
 * to a view, then call release when the owner ends. The loadedAds map is the only state shared
 * between these calls.
 */
package ca.fentator.homapp.network;

import android.app.Activity;
import android.content.Context;

import ca.fentator.homapp.base.ListCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads, binds them to their views and destroys them when their owner goes away.
 */
public class AdManager {

    /**
     * The ad network's documented sample unit for native ads.
     */
    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    private static AdManager instance;

    /**
     * Keeps owner contexts as keys until release removes them, so an owner never released stays
     * referenced along with its ads.
     */
    private final Map<Context, List<NativeAd>> loadedAds = new HashMap<>();

    /**
     * Created lazily on the first call; synchronized so that two threads cannot create two
     * instances.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Answers the loaded ad, or null when none could be loaded. The ad is kept for owner until
     * release(owner).
     */
    public void loadNativeAd(Context context, final Context owner, final ListCallback<NativeAd> callback) {
        // Each call builds a new loader and sends one request. context only drives the loading,
        // while owner decides where the ad is kept.
        new AdLoader.Builder(context, NATIVE_AD_UNIT_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // An ad that arrives after its activity is finishing or destroyed is
                        // destroyed at once, and the callback is never called.
                        if (owner instanceof Activity
                                && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed())) {
                            nativeAd.destroy();
                            return;
                        }
                        List<NativeAd> ads = loadedAds.get(owner);
                        if (ads == null) {
                            ads = new ArrayList<>();
                            loadedAds.put(owner, ads);
                        }
                        ads.add(nativeAd);
                        callback.accept(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load answers null and stores nothing.
                        callback.accept(null);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Identical to populateNativeAdView: both only hand the ad to the view.
     */
    public void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setNativeAd(nativeAd);
    }

    public void release(Activity owner) {
        // remove both detaches the list and makes a second release for the same owner do nothing.
        List<NativeAd> ads = loadedAds.remove(owner);
        if (ads != null) {
            for (NativeAd ad : ads) {
                ad.destroy();
            }
        }
    }
}
