package config;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import daily.quiz.earn.money.R;

import storage.PrefsManager;
import utils.ToastUtils;

/**
 * Limits and lists shared by the screens, and the posts and users the user no longer wants to see.
 */
public class AppConstants {
    /** Quiz answers counted per day. */
    public static final int DAILY_ATTEMPTS_LIMIT = 10;
    /** Hours between two uploads of the same user. */
    public static final int hoursLimit = 24;
    /** Background colours of quote posts, hex without '#'. */
    public static final String[] COLORS = {"394957", "1ABC9C", "2980B9", "8E44AD", "C0392B", "D35400", "27AE60", "2C3E50"};

    /**
     * True only when the stored value is exactly "TRUE" under "HIDDEN_" followed by the id.
     */
    public static boolean isHidden(Context context, Integer id) {
        return new PrefsManager(context).getString("HIDDEN_" + id).equals("TRUE");
    }

    public static boolean isBlocked(Context context, Integer userId) {
        return new PrefsManager(context).getString("BLOCKED_" + userId).equals("TRUE");
    }

    /**
     * Reports a post by its key, such as "Quote_12": the post is hidden from later lists.
     */
    public static void report(Activity activity, String key) {
        // Keeps the text after the last '_', so "Quote_12" stores HIDDEN_12 and matches
        // isHidden(…, 12). With no '_', the whole key is used.
        new PrefsManager(activity).putString("HIDDEN_" + key.substring(key.lastIndexOf('_') + 1), "TRUE");
        ToastUtils.success(activity, activity.getString(R.string.report_success), Toast.LENGTH_SHORT).show();
    }
}
