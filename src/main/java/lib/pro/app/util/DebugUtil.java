/*
 * Writes log lines only in debuggable builds. init must run first: enabled stays false until then,
 * so any log call made before it is dropped.
 */
package lib.pro.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Arrays;

/** Debug logging, on in debuggable builds. */
public class DebugUtil {
    public static boolean enabled;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String message, String... args) {
        if (enabled) {
            // Extra arguments are added in brackets. For example, log("x", "a", "b") writes "x [a,
            // b]".
            Log.d("DebugUtil", message + (args.length == 0 ? "" : " " + Arrays.toString(args)));
        }
    }
}
