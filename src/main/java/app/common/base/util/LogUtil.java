/*
 * Maps a one-letter level to an android.util.Log priority and writes the message under the tag.
 */
package app.common.base.util;

import android.util.Log;

public class LogUtil {

    /** level: 'v', 'd', 'i', 'w' or 'e'. */
    public static void log(String tag, String message, char level) {
        // Any letter not listed, 'd' included, falls through to DEBUG.
        int priority = level == 'e' ? Log.ERROR : level == 'w' ? Log.WARN : level == 'i' ? Log.INFO
                : level == 'v' ? Log.VERBOSE : Log.DEBUG;
        Log.println(priority, tag, message);
    }
}
