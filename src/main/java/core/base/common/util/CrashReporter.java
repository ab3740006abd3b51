package core.base.common.util;

import android.util.Log;

/** Reports handled errors and notes to the log, where crash reports are collected. */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }
}
