package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of the app's API. The base URL is the setting "api.url" (a system
 * property), which by default points at the API stand-in on this machine. Answers are handled
 * on the main thread.
 */
public class ApiClient {
    /**
     * Built once and reused; rebuilt only when the "api.url" setting changes.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Retrofit requires a base URL that ends in '/', so a custom value must keep the trailing
        // slash.
        String baseUrl = System.getProperty("api.url", "http://127.0.0.1:8080/");
        // The comparison is with HttpUrl's printed form, so the client is reused only while the
        // setting is spelled the same way.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
