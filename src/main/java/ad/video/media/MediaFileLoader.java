/*
 * Files are named in a cache folder from the url's hash, so load() first checks for a finished
 * file and downloads only when there is none. Finished files come from download(), which streams
 * into a side file and renames it only after a 2xx reply and a full copy. The check and download
 * run on a new thread. The result is posted back to the main looper, so file is set and the
 * listener is called only on the main thread. loadListener must be set before that posted task
 * runs.
 */
package ad.video.media;

import android.os.Handler;
import android.os.Looper;

import com.brandio.ads.Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an ad's media file into the SDK cache (brandio.ads-cache, which the app clears of files
 * older than two days) off the main thread, unless it is there already, and tells its listener on
 * the main thread.
 */
public class MediaFileLoader {

    public interface MediaLoadListener {
        void onLoadFailed();

        void onLoaded();
    }

    public MediaLoadListener loadListener;
    /** The media file, once loaded. */
    public File file;

    private final String url;

    public MediaFileLoader(String url) {
        this.url = url;
    }

    public void load() {
        final File dir = new File(Controller.b().h.getCacheDir(), "brandio.ads-cache");
        // The same url always maps to the same name, e.g. a hashCode of -1 gives "ffffffff.media";
        // urls with equal hash codes share one file.
        final File target = new File(dir, Integer.toHexString(url.hashCode()) + ".media");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // exists() short-circuits, so a file already at the target name is taken as complete
            // and is not fetched again.
            boolean loaded = target.exists() || download(dir, target);
            main.post(() -> {
                if (loaded) {
                    file = target;
                }
                // A listener set after this task has run misses the result, though file is still
                // set.
                if (loadListener == null) {
                    return;
                }
                if (loaded) {
                    loadListener.onLoaded();
                } else {
                    loadListener.onLoadFailed();
                }
            });
        }).start();
    }

    private boolean download(File dir, File target) {
        // A half-written download stays under the ".part" name, so it never sits at the target
        // name that load() treats as done.
        File part = new File(dir, target.getName() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // Integer division groups reply codes, e.g. 204 / 100 = 2 passes and 304 / 100 = 3
                // fails; the cache folder is made only when it is missing.
                if (connection.getResponseCode() / 100 != 2 || !(dir.isDirectory() || dir.mkdirs())) {
                    return false;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename returns false, which reaches the listener as onLoadFailed.
            return part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            // A bad url or a broken stream ends here; the partial side file is removed.
            part.delete();
            return false;
        }
    }
}
