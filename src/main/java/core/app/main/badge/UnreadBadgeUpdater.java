/*
 * Reads the stored unread count from the default shared preferences and broadcasts it in a
 * BADGE_COUNT_UPDATE intent, together with the package name and the launcher activity's class.
 */
package core.app.main.badge;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Shows the unread notification count on the launcher icon, through the badge broadcast that
 * launchers listen for.
 */
public class UnreadBadgeUpdater {

    private final Context context;

    public UnreadBadgeUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        // A missing preference counts as 0.
        int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("notification_badgenumber", 0);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A negative stored count is sent as 0.
        badge.putExtra("badge_count", Math.max(count, 0));
        badge.putExtra("badge_count_package_name", context.getPackageName());
        // The class-name extra is left out when the package has no launch intent or the intent has
        // no component.
        if (launcher != null && launcher.getComponent() != null) {
            badge.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(badge);
    }
}
