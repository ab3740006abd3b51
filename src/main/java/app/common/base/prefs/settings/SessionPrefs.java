package app.common.base.prefs.settings;

import android.content.Context;
import android.content.SharedPreferences;

import core.base.common.config.AppConfig;

/** What is kept for one signed-in session only. */
public class SessionPrefs {

    public static SharedPreferences getPrefs() {
        return AppConfig.getInstance().getSharedPreferences("session_prefs", Context.MODE_PRIVATE);
    }
}
