package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.AdLoadCallback;

/**
 * Generates the bidding signals that an ad SDK asks for, for interstitial or rewarded ads.
 */
public abstract class SignalProviderBase {

    /**
     * Each result is reported under signalKey, the key the caller passed in.
     */
    public abstract void generateSignal(Context context, String signalKey, boolean isInterstitial, AdLoadCallback adLoadCallback, SignalListener signalListener);

    /**
     * Takes no key from the caller. isInterstitial picks the interstitial or rewarded format.
     */
    public abstract void generateSignalForFormat(Context context, boolean isInterstitial, AdLoadCallback adLoadCallback, SignalListener signalListener);
}
