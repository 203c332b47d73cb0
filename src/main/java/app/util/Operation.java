package app.util;

/**
 * A named operation of the app that gives a result of type T.
 */
public interface Operation<T> {
    /**
     * Label used in log lines.
     */
    String getName();
}
