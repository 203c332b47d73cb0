// Stand-in for Google Mobile Ads, which is not served here: the ad formats a signal is made for.
package com.google.android.gms.ads;

/**
 * Only two of Google's ad formats.
 */
public enum AdFormat {
    INTERSTITIAL, REWARDED
}
