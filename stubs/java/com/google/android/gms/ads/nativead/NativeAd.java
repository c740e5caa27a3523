// Stand-in for Google Mobile Ads' NativeAd: the type the app passes around; none is ever loaded here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract String getHeadline();

    public abstract void destroy();
}
