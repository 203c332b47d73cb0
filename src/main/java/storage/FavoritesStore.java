package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.StatusItem;

/**
 * The user's favourite posts, kept on the device as JSON.
 */
public class FavoritesStore {
    private static final String KEY = "FAVORITES";
    private final PrefsManager prefs;
    private final Gson gson = new Gson();

    public FavoritesStore(Context context) {
        prefs = new PrefsManager(context);
    }

    /**
     * Returns null when nothing was ever stored.
     */
    public List<StatusItem> getFavorites() {
        // An unset key reads as "" from PrefsManager, and Gson turns empty input into null. That
        // is where the null above comes from.
        return gson.fromJson(prefs.getString(KEY), new TypeToken<List<StatusItem>>() {
        }.getType());
    }

    public void setFavorites(List<StatusItem> favorites) {
        // Overwrites the whole stored list, so callers must pass the full list, not a change.
        prefs.putString(KEY, gson.toJson(favorites));
    }
}
