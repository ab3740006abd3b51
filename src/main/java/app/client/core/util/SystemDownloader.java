package app.client.core.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.io.File;

import app.client.core.forum.attachment.SystemDownloadListener;

/** Downloads a file with the system download manager, and tells the listener when it is done. */
public class SystemDownloader {
    private final Context context;

    public SystemDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(String url, String fileName, String localPath, ForumStatus forumStatus, SystemDownloadListener listener) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(OkTkAjaxAction.serverUrl(url)))
                .setTitle(fileName).setDestinationUri(Uri.fromFile(new File(localPath)))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = manager.enqueue(request);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                context.unregisterReceiver(this);
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    listener.onDownloaded(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
