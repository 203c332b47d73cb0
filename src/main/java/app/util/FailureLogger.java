package app.util;

import android.util.Log;

/**
 * Writes failed operations to the log.
 */
public final class FailureLogger {
    static final String TAG = "Failures";

    /**
     * Logs at error level, with the stack trace, under the "Failures" tag.
     */
    public static void log(Operation<?> operation, Throwable throwable) {
        Log.e(TAG, operation.getName() + " failed", throwable);
    }
}
