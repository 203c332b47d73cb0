// Stand-in for AppLovin MAX, which is not served here: the view a native ad would be drawn in; it
// stays blank.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        // Inflates no layout from the binder, unlike AppLovin MAX.
        super(context);
        this.binder = binder;
    }
}
