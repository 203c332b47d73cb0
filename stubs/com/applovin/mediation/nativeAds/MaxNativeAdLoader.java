// Stand-in for AppLovin MAX, which is not served here. Loads report a blank native ad in the given
// view at once, so the app's listener runs.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        if (listener != null) {
            listener.onNativeAdLoaded(view, new MaxAd() {
            });
        }
    }

    /**
     * Empty here; AppLovin MAX frees the given ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
