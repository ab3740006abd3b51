/*
 * Wraps the private "app_prefs" SharedPreferences. get builds a new wrapper on each call, and
 * every wrapper reads the same named file.
 */
package lib.pro.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs get(Context context) {
        return new AppPrefs(context);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
