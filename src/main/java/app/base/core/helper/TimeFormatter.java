package app.base.core.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/** How post times are shown; the time format settings page writes the choice. */
public class TimeFormatter {

    public static final String PREF_ALT_FORMAT = "time_format_alt";

    public static boolean isAltFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ALT_FORMAT, false);
    }
}
