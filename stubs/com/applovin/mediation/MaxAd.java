// Stand-in for AppLovin MAX, which is not served here: an ad that was loaded.
package com.applovin.mediation;

/**
 * Has no methods here, unlike AppLovin's MaxAd.
 */
public interface MaxAd {
}
