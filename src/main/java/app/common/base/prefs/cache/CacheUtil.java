/*
 * Stores and reads Java-serialized objects as files named by their key in the app config's cache
 * directory. save writes one object per file and replaces any earlier content, and load reads it
 * back. getForumCacheKey builds the key from the account id, so each account's forums get their
 * own file.
 */
package app.common.base.prefs.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import core.base.common.config.AppConfig;
import lib.common.base.account.TapatalkId;

/** Objects kept as files in the cache directory, one per key. */
public class CacheUtil {

    public static String getForumCacheKey(Context context) {
        return "forums_" + TapatalkId.getInstance().getAuid();
    }

    public static void save(String key, Object value) {
        File file = new File(AppConfig.getInstance().getCacheDir(), key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write removes the file, so load then finds no file and returns null instead
            // of reading a partial object.
            file.delete();
        }
    }

    /** The object saved under the key, or null. */
    public static Object load(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(AppConfig.getInstance().getCacheDir(), key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
