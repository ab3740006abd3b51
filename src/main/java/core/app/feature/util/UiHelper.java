package core.app.feature.util;

import android.app.Activity;
import android.os.SystemClock;

/** Screen transitions and click debouncing. */
public class UiHelper {
    private static long lastClick;

    public static void afterStartActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** True when the previous click was less than the window (ms) ago. */
    public static boolean isRepeatedClick(int window) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = lastClick != 0 && now - lastClick < window;
        lastClick = now;
        return repeated;
    }
}
