package app.util;

/**
 * Static helpers for reporting failed operations.
 */
public final class Failures {

    /**
     * Passes the failure of the given operation on to the failure logger.
     */
    public static void logFailure(Operation<?> operation, Throwable throwable) {
        FailureLogger.log(operation, throwable);
    }
}
