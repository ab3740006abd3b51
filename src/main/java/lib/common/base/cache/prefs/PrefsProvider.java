/*
 * Returns the app-private app_cache_prefs preferences file, opened through the AppConfig context
 * on every call.
 */
package lib.common.base.cache.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import core.base.common.config.AppConfig;

public class PrefsProvider {

    public static SharedPreferences getPrefs() {
        return AppConfig.getInstance().getSharedPreferences("app_cache_prefs", Context.MODE_PRIVATE);
    }
}
