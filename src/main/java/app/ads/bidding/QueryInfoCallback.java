package app.ads.bidding;

import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.SignalCallback;

/**
 * Carries the signal key and the callback pair for a single query info generation request.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private SignalCallback signalCallback;
    private String signalKey;

    /**
     * Keeps the key together with the callback so a later result can be reported under that key.
     */
    public QueryInfoCallback(String signalKey, SignalCallback callback) {
        this.signalKey = signalKey;
        signalCallback = callback;
    }
}
