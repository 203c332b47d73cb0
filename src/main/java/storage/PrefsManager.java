/*
 * Wraps one private SharedPreferences file holding string, boolean, int and long values. Each read
 * returns a fixed default when the key is absent. Each put uses apply(), which updates the
 * in-memory copy at once and writes to disk in the background.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small stored values, in one SharedPreferences file. Unset keys read as
 * "", false or 0.
 */
public class PrefsManager {
    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        // Every instance opens the same named file, so separate instances, such as the one inside
        // FavoritesStore, see each other's writes.
        preferences = context.getSharedPreferences("daily_quiz", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
