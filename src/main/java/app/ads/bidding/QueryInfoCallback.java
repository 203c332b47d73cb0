package app.ads.bidding;

import com.google.android.gms.ads.query.QueryInfo;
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

    /**
     * Reports the generated query as the signal under the key.
     */
    @Override
    public void onSuccess(QueryInfo queryInfo) {
        signalCallback.onSuccess(signalKey, queryInfo.getQuery());
    }

    /**
     * Reports why no query could be generated, under the key.
     */
    @Override
    public void onFailure(String error) {
        signalCallback.onFailure(signalKey, error);
    }
}
