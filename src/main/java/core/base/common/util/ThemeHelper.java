/*
 * Reads display preferences from the default shared preferences: light or dark theme, whether the
 * groups tab and avatars are shown, and the download folder. The theme answer is cached in a
 * static field after its first read, so a later change to "theme_dark" is not seen until cache is
 * set back to null.
 */
package core.base.common.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/** The user's theme choice (light unless "theme_dark" is set), which home tabs and avatars show. */
public class ThemeHelper {
    public static final String PREF_DARK_THEME = "theme_dark";
    /**
     * Null means the preference has not been read yet; isLightTheme fills it on first use.
     */
    public static Boolean cache;

    public static boolean isLightTheme(Context context) {
        if (cache == null) {
            cache = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DARK_THEME, false);
        }
        return cache;
    }

    public static boolean isDarkMode(Context context) {
        return !isLightTheme(context);
    }

    public static boolean isGroupsTabEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("groups_tab_enabled", true);
    }

    /** Where attachments are downloaded. */
    public static String getDownloadPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public static boolean shouldShowAvatars(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_avatars", true);
    }
}
