package signals;

/**
 * The result of one signal generation, under its signal key.
 */
public interface SignalCallback {
    /**
     * Exactly one of these is expected for each signal key.
     */
    void onSuccess(String signalKey, String signal);

    void onFailure(String signalKey, String error);
}
