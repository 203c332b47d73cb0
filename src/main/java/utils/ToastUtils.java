/*
 * Builds Toast objects for error, success, warning and plain messages. Every variant calls
 * Toast.makeText with the same arguments, so the kinds differ only by name. None of them shows the
 * toast: callers must call show() on the result.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, by kind.
 */
public class ToastUtils {

    public static Toast error(Context context, String message) {
        // The two-argument overloads default to Toast.LENGTH_SHORT.
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast message(Context context, String message) {
        return message(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast message(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
