package core.base.common.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/** The user's theme choice (light unless "theme_dark" is set) and whether avatars show. */
public class ThemeHelper {

    public static boolean isLightTheme(Context context) {
        return isDefaultTheme(context);
    }

    public static boolean isDefaultTheme(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("theme_dark", false);
    }

    /** Where attachments are downloaded. */
    public static String getDownloadPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    public static boolean shouldShowAvatars(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_avatars", true);
    }
}
