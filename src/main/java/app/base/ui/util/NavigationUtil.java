package app.base.ui.util;

import android.app.Activity;

import com.syledor.tapatalkcrackbreey.activity.R;

public class NavigationUtil {

    /** The opened screen slides in over this one. */
    public static void afterStartActivity(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
    }
}
