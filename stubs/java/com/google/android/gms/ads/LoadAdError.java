// Stand-in for Google Mobile Ads' LoadAdError: the reason handed to onAdFailedToLoad.
package com.google.android.gms.ads;

public final class LoadAdError {

    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
