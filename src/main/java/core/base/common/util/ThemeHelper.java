package core.base.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The user's theme choice (light unless "theme_dark" is set) and which home tabs show. */
public class ThemeHelper {
    public static Boolean cache;

    public static boolean isLightTheme(Context context) {
        if (cache == null) {
            cache = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("theme_dark", false);
        }
        return cache;
    }

    public static boolean isGroupsTabEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("groups_tab_enabled", true);
    }
}
