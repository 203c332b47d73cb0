// Stand-in for Google Mobile Ads, which is not served here: an ad request, told apart by its id.
package com.google.android.gms.ads;

import java.util.UUID;

public class AdRequest {
    private final String requestId = UUID.randomUUID().toString();

    public String getRequestId() {
        return requestId;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
