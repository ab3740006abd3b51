package lib.shared.outline.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import core.base.common.config.AppConfig;

/** Resets stored values. */
public class Outlines {

    public static void resetPreference(SharedPreferences prefs, String key) {
        resetEditorEntry(prefs.edit(), key);
    }

    public static void resetEditorEntry(SharedPreferences.Editor editor, String key) {
        editor.remove(key).apply();
    }

    /** Drops a stored value of the default preferences, so that it is fetched again. */
    public static void processKey(String key) {
        resetPreference(PreferenceManager.getDefaultSharedPreferences(AppConfig.getInstance()), key);
    }
}
