/*
 * Checks BiddingSignalProvider's two entry points under Robolectric. Generating a signal for a
 * format reports it under a format-specific key, to the load callback first and then to the
 * listener. A failed generation reports the same key and error to both. The listener and callback
 * below write every call into one shared list, so the order of entries shows the order of
 * delivery.
 */
package app.ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.unity3d.scar.adapter.common.AdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import requests.RequestProvider;
import signals.SignalListener;

@RunWith(RobolectricTestRunner.class)
public class BiddingSignalProviderTest {
    /** Plays both the ad SDK's listener and its load callback, noting what reaches them. */
    private final List<String> heard = new ArrayList<>();
    private final SignalListener listener = new SignalListener() {
        @Override
        public void onSignalReady(String signalKey, String signal) {
            heard.add("listener " + signalKey + " " + signal);
        }

        @Override
        public void onSignalFailed(String signalKey, String error) {
            heard.add("listener failed " + signalKey + " " + error);
        }
    };
    private final AdLoadCallback loadCallback = new AdLoadCallback() {
        @Override
        public void onSignalCollected(String signalKey, String signal) {
            heard.add("callback " + signalKey + " " + signal);
        }

        @Override
        public void onSignalFailed(String signalKey, String error) {
            heard.add("callback failed " + signalKey + " " + error);
        }
    };
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh provider
     * and an empty list.
     */
    private final BiddingSignalProvider provider = new BiddingSignalProvider(new RequestProvider());

    @Test
    public void generatesASignalUnderTheFormatsKey() {
        provider.generateSignalForFormat(RuntimeEnvironment.getApplication(), true, loadCallback, listener);
        provider.generateSignalForFormat(RuntimeEnvironment.getApplication(), false, loadCallback, listener);

        // Two calls, each reaching the callback and the listener once, give four entries.
        assertEquals(4, heard.size());
        // The signal is the third space-separated word of "listener <key> <signal>", so this split
        // relies on the signal containing no spaces.
        String interstitial = heard.get(1).split(" ")[2];
        assertEquals("callback gmaScarBiddingInterstitialSignal " + interstitial, heard.get(0));
        assertEquals("listener gmaScarBiddingInterstitialSignal " + interstitial, heard.get(1));
        // The first 34 decoded characters are the package name (21), a bar (1) and the format name
        // (12).
        assertEquals("daily.quiz.earn.money|INTERSTITIAL", new String(Base64.decode(interstitial, Base64.NO_WRAP)).substring(0, 34));
        String rewarded = heard.get(3).split(" ")[2];
        assertEquals("listener gmaScarBiddingRewardedSignal " + rewarded, heard.get(3));
        assertNotEquals(interstitial, rewarded);
    }

    @Test
    public void reportsAFailureToBoth() {
        // A null context is enough to fail, and the callback hears the failure before the
        // listener.
        provider.generateSignal(null, "key", false, loadCallback, listener);

        assertEquals("callback failed key Missing context, format or request", heard.get(0));
        assertEquals("listener failed key Missing context, format or request", heard.get(1));
    }
}
