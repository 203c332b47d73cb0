// Stand-in for AppLovin MAX, which is not served here. Loads report a blank ad at once, so the
// app's listener runs; showing it shows nothing.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!destroyed && listener != null) {
            listener.onAdLoaded(new MaxAd() {
            });
        }
    }

    /**
     * Never calls onAdDisplayed or onAdHidden, unlike AppLovin MAX.
     */
    public void showAd() {
    }

    public void destroy() {
        destroyed = true;
    }
}
