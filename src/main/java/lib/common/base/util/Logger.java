/*
 * Thin wrappers over android.util.Log: a message at any priority, or an exception logged as a
 * warning.
 */
package lib.common.base.util;

import android.util.Log;

public class Logger {

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Exception e) {
        Log.w("Logger", e);
    }
}
