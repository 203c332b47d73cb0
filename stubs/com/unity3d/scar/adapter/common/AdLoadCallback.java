// Stand-in for Unity's SCAR adapter, which is not served here: the ad load callback that a
// bidding signal is passed on to.
package com.unity3d.scar.adapter.common;

public interface AdLoadCallback {
    void onSignalCollected(String signalKey, String signal);

    void onSignalFailed(String signalKey, String error);
}
