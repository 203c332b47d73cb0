/*
 * Generates bidding signals for interstitial or rewarded ads. It builds an ad request from the
 * injected request provider and asks QueryInfo to generate a query for the matching ad format. The
 * result comes back through a QueryInfoCallback, which reports success or failure under the signal
 * key to the paired load callback and signal listener. generateSignalForFormat chooses a fixed key
 * for each format and then delegates to generateSignal.
 */
package app.ads.bidding;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import com.unity3d.scar.adapter.common.AdLoadCallback;

import requests.RequestProvider;

import signals.CallbackPair;
import signals.SignalCallback;
import signals.SignalListener;
import signals.SignalProviderBase;

public class BiddingSignalProvider extends SignalProviderBase {

    private RequestProvider requestBuilder;

    public BiddingSignalProvider(RequestProvider builder) {
        requestBuilder = builder;
    }

    @Override
    public void generateSignal(
            Context context,
            String signalKey,
            boolean isInterstitial,
            AdLoadCallback adLoadCallback,
            SignalListener signalListener) {
        AdRequest request = requestBuilder.build();
        AdFormat adFormat = isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED;
        // Both callbacks are wrapped in one SignalCallback, which QueryInfoCallback reports to
        // under signalKey.
        SignalCallback signalCallback = new CallbackPair<>(adLoadCallback, signalListener);
        // Generation is asynchronous: the query or error arrives later on the callback, not as a
        // return value.
        QueryInfo.generate(
                context,
                adFormat,
                request,
                new QueryInfoCallback(signalKey, signalCallback));
    }

    @Override
    public void generateSignalForFormat(
            Context context,
            boolean isInterstitial,
            AdLoadCallback adLoadCallback,
            SignalListener signalListener) {
        // The key names which format the signal belongs to, so interstitial and rewarded results
        // can be told apart by whoever receives them.
        String signalKey =
                isInterstitial
                        ? "gmaScarBiddingInterstitialSignal"
                        : "gmaScarBiddingRewardedSignal";
        generateSignal(context, signalKey, isInterstitial, adLoadCallback, signalListener);
    }
}
