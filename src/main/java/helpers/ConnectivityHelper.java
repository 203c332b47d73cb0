/*
 * Reports the current state right away, then registers a receiver for the platform's connectivity
 * broadcast. A lifecycle observer unregisters that receiver when the activity is destroyed, so
 * each call pairs one registration with one removal.
 */
package helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import coders.hub.daily_status.App;

/**
 * Tells a screen whether the device is online: once at once, then on each change while the screen
 * lives.
 */
public class ConnectivityHelper {

    public interface Listener {
        void onConnectivityChanged(boolean connected);
    }

    public static void setListener(ComponentActivity activity, Listener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast itself is not inspected. The state is read again from App, so the
                // listener gets the value at delivery time.
                listener.onConnectivityChanged(App.isConnected());
            }
        };
        // This runs before registering, so the listener has a value before any broadcast arrives.
        listener.onConnectivityChanged(App.isConnected());
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                activity.unregisterReceiver(receiver);
            }
        });
    }
}
