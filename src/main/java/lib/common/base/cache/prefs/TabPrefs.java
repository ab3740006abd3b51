package lib.common.base.cache.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class TabPrefs {

    /** The home tab to open next time (AccountEntryActivity.getDefaultTabIndex reads it). */
    public static void saveLastTab(Context context, String tabId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_home_last_visit_tab", tabId).apply();
    }
}
