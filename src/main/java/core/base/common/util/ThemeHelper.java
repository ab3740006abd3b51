package core.base.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's light or dark look, chosen in the settings. */
public class ThemeHelper {

    public static final String PREF_DARK_THEME = "dark_theme";

    public static boolean isLightTheme(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DARK_THEME, false);
    }
}
