package app.main.tab;

import android.content.Context;
import android.preference.PreferenceManager;

/** The unread count the notification tab (and the launcher badge) shows. */
public class TabBadgeHelper {

    public static void setCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("notification_badgenumber", count).apply();
    }
}
