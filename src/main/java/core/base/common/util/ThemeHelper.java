package core.base.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The user's theme choice (light unless "theme_dark" is set) and which home tabs show. */
public class ThemeHelper {
    public static final String PREF_DARK_THEME = "theme_dark";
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
}
