package lib.common.keyvalue.store;

import android.content.SharedPreferences;

/** A key-value backend kept in a preferences file. */
public class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
