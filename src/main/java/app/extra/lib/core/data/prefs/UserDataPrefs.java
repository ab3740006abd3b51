package app.extra.lib.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import core.base.common.config.AppConfig;

/** The user's data picked before signing in (subforums, tags, followees), kept in "user_data_prefs". */
public class UserDataPrefs {

    public static SharedPreferences getPrefs() {
        return AppConfig.getInstance().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
    }

    public static String getSubforums() {
        return getPrefs().getString("subforums", "");
    }

    public static String getTags() {
        return getPrefs().getString("tags", "");
    }
}
