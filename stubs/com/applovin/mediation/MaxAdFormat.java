// Stand-in for AppLovin MAX, which is not served here: the banner formats and their heights in dp.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50);
    public static final MaxAdFormat MREC = new MaxAdFormat(250);

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(int height) {
        size = new AppLovinSdkUtils.Size(height);
    }

    /**
     * Ignores the context; AppLovin's adaptive size depends on the screen.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        return size;
    }
}
