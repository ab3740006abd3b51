/*
 * One eagerly built instance wraps the app-private key_value_store preferences file in a
 * PrefsStore backend and sets loaded once construction ends. The cache map starts empty, and
 * nothing in this class fills it.
 */
package lib.common.keyvalue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import core.base.common.config.AppConfig;
import lib.common.keyvalue.store.PrefsStore;

/** Small values kept across launches, with those read so far cached. */
public class KeyValueStore {
    public static final KeyValueStore instance = new KeyValueStore();

    public final AtomicBoolean loaded = new AtomicBoolean();
    /**
     * Typed as Object, so users cast it to PrefsStore to reach the preferences.
     */
    public final Object backend;
    public final Map<String, String> cache = new HashMap<>();

    private KeyValueStore() {
        backend = new PrefsStore(AppConfig.getInstance().getSharedPreferences("key_value_store", Context.MODE_PRIVATE));
        loaded.set(true);
    }
}
