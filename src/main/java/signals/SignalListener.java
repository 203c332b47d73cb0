package signals;

/**
 * Receives the bidding signal that a provider generated, or why none could be. The ad SDK that
 * asks for the signal hands it in.
 */
public interface SignalListener {
    /**
     * The signal key says which signal is meant.
     */
    void onSignalReady(String signalKey, String signal);

    void onSignalFailed(String signalKey, String error);
}
