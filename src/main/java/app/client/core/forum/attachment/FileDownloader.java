/*
 * download() opens the connection through OkTkAjaxAction.connect and copies the body into the
 * local file in 8 KB chunks, reporting a percent after each chunk. Failures reach the caller as
 * IOException. The connection is disconnected whether or not the copy succeeds.
 */
package app.client.core.forum.attachment;

import android.content.Context;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import rx.functions.Action1;

/** Downloads a file to a local path, telling the progress in percent. */
public class FileDownloader {
    private final Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /** size: the expected size, used when the server gives none. */
    public void download(String url, String localPath, long size, Action1<Integer> progress) throws IOException {
        HttpURLConnection connection = OkTkAjaxAction.connect(url);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(localPath))) {
            // A positive length from the server wins; otherwise the caller's size is used, and a
            // size of 0 or less leaves the total unknown.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : size;
            long done = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Long arithmetic keeps large files from overflowing, e.g. 4096 of 8192 bytes
                // gives 50. A body longer than the total is capped at 100, and an unknown total
                // reports 0 throughout.
                progress.call(total > 0 ? (int) Math.min(100, done * 100 / total) : 0);
            }
        } finally {
            connection.disconnect();
        }
    }
}
