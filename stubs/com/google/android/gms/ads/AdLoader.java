/*
 * Stand-in for the Google Mobile Ads AdLoader: there is no ad server here, so no ad is ever
 * delivered and the listener is never called; requests made are only counted.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private static int requestCount;

    private AdLoader() {
    }

    /** The number of ad requests made by all loaders so far. */
    public static int getRequestCount() {
        return requestCount;
    }

    public void loadAd(AdRequest request) {
        requestCount++;
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
