package app.base.core.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

/** Post times: relative ("5 minutes ago") or, with the alternative format set, date and time. */
public class TimeFormatter {

    /** Written by the time format settings page. */
    public static final String PREF_ALT_FORMAT = "time_format_alt";

    public static boolean isAltFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ALT_FORMAT, false);
    }

    /** seconds: a Unix time in seconds. */
    public static CharSequence formatTime(Context context, long seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static CharSequence formatAltTime(Context context, long seconds) {
        return DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
