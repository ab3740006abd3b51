/*
 * Two preference entry points: setDefaultTab writes the tab id to the default shared preferences
 * without blocking, through apply, and getPrefs opens a separate private file named "per_prefs".
 */
package app.common.base.prefs.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationSettings {

    /** The home tab to open next (read by AccountEntryActivity). */
    public static void setDefaultTab(Context context, String tabId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_home_last_visit_tab", tabId).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
    }
}
