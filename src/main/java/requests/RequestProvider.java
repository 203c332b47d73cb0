package requests;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad request that a signal is generated for.
 */
public class RequestProvider {

    /**
     * Each call builds a new request with no extras.
     */
    public AdRequest build() {
        return new AdRequest.Builder().build();
    }
}
