/* Stand-in for the Google Mobile Ads NativeAd: a loaded ad and its listener; none is ever loaded here. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
