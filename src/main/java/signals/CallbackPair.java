/*
 * Sends one SignalCallback result to two receivers: a load callback of type T and a
 * SignalListener. Each outcome reaches the load callback first and then the listener, with
 * onSuccess and onFailure mapped to each receiver's matching method.
 */
package signals;

import com.unity3d.scar.adapter.common.AdLoadCallback;

/**
 * Passes a signal result on to both the ad load callback and the signal listener.
 */
public class CallbackPair<T extends AdLoadCallback> implements SignalCallback {
    private final T loadCallback;
    private final SignalListener listener;

    public CallbackPair(T loadCallback, SignalListener listener) {
        this.loadCallback = loadCallback;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String signalKey, String signal) {
        loadCallback.onSignalCollected(signalKey, signal);
        listener.onSignalReady(signalKey, signal);
    }

    @Override
    public void onFailure(String signalKey, String error) {
        loadCallback.onSignalFailed(signalKey, error);
        listener.onSignalFailed(signalKey, error);
    }
}
