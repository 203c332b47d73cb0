// Stand-in for Google Mobile Ads, which is not served here. It generates the bidding query of a
// format and request on this device: the Base64 of the package, the format and the request id.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.nio.charset.StandardCharsets;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        if (context == null || format == null || request == null) {
            callback.onFailure("Missing context, format or request");
            return;
        }
        String raw = context.getPackageName() + "|" + format.name() + "|" + request.getRequestId();
        // Calls back at once on the caller's thread; Google answers asynchronously.
        callback.onSuccess(new QueryInfo(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
    }
}
