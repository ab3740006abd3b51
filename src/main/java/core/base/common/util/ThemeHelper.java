package core.base.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The user's theme choice (light unless "theme_dark" is set) and whether avatars show. */
public class ThemeHelper {

    public static boolean isDefaultTheme(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("theme_dark", false);
    }

    public static boolean shouldShowAvatars(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_avatars", true);
    }
}
