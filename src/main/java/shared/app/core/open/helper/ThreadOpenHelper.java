package shared.app.core.open.helper;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.base.analytics.TapatalkTracker;

/** Handles how a thread was opened: a thread opened from a push is tracked as such. */
public class ThreadOpenHelper {
    private final ThreadActivity activity;

    public ThreadOpenHelper(ThreadActivity activity) {
        this.activity = activity;
    }

    public void handleIntent(Activity activity, Intent intent, boolean isThread, boolean isFromPush) {
        if (isFromPush) {
            TapatalkTracker.getInstance().trackEvent("push_open_thread");
        }
    }
}
