/*
 * Stores the running Application in a static field during onCreate, so the static isConnected can
 * reach the connectivity service without a Context argument.
 */
package coders.hub.daily_status;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application: it knows whether the device is online.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * No active network (null) counts as offline. This needs onCreate to have run, because that is
     * where instance is set.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
