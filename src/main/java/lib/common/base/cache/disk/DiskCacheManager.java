/*
 * Caches Serializable values by key, one file per key under the app cache's disk_cache folder,
 * with the Store map in front. read checks the map first and deserializes the file only on a miss.
 * write serializes to the file and then updates the map. Both are synchronized on the single
 * instance, which the first get builds from the application context.
 */
package lib.common.base.cache.disk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Serializable objects kept on disk by key, with the entries read so far in memory. */
public class DiskCacheManager {
    private static DiskCacheManager instance;

    public final Store store;

    public static class Store {
        public final Map<String, Object> entries = new HashMap<>();
        /**
         * Sum of the lengths of the files written through write, added at each successful write.
         */
        public final AtomicLong size = new AtomicLong();
        public final File dir;

        Store(File dir) {
            this.dir = dir;
        }
    }

    private DiskCacheManager(Context context) {
        File dir = new File(context.getCacheDir(), "disk_cache");
        dir.mkdirs();
        store = new Store(dir);
    }

    public static synchronized DiskCacheManager get(Context context) {
        if (instance == null) {
            instance = new DiskCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized Object read(String key) {
        Object value = store.entries.get(key);
        File file = file(key);
        // On a map miss the file is read and its value cached; a file that fails to deserialize is
        // deleted and null is returned.
        if (value == null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                value = in.readObject();
                store.entries.put(key, value);
            } catch (Exception e) {
                file.delete();
            }
        }
        return value;
    }

    public synchronized void write(String key, Serializable value) {
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
            // The map is updated only after writeObject succeeded; a failed write deletes the
            // partial file and leaves the map as it was.
            store.entries.put(key, value);
            store.size.addAndGet(file.length());
        } catch (Exception e) {
            file.delete();
        }
    }

    /** A key may be a url: its file name keeps only the characters a name can hold. */
    private File file(String key) {
        return new File(store.dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
