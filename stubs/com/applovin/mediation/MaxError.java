// Stand-in for AppLovin MAX, which is not served here: why an ad failed.
package com.applovin.mediation;

/**
 * Only a message here; AppLovin's MaxError also gives a code.
 */
public interface MaxError {
    String getMessage();
}
