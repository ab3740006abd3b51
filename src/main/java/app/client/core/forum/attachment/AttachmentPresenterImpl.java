/*
 * The local path is fixed at construction from the host context's download folder. attach() then
 * fills the row and reads whether a file already sits at that path. The public download fields
 * (isDownloading, isDownloaded and the notification manager and builder) are set and read by
 * DownloadProgressSubscriber, which also uses getNotificationId to update one notification.
 * getOpenFileIntent opens the saved file through a FileProvider content uri.
 */
package app.client.core.forum.attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tools.SyledorGalleryActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.Attachment;

import java.io.File;
import java.util.ArrayList;

import core.base.common.util.ThemeHelper;

/**
 * The presenter of an attachment row: fills the row (name, size, type icon, the lock a guest sees,
 * the image's thumbnail), opens images in the gallery, and keeps the download state of a file
 * (saved as fileName in the download folder, localPath).
 */
public class AttachmentPresenterImpl implements AttachmentPresenter {
    private final AttachmentView view;
    public final ForumStatus forumStatus;
    public final Attachment attachment;
    public final String fileName;
    public final String localPath;
    public boolean isDownloading;
    public boolean isDownloaded;
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public AttachmentPresenterImpl(AttachmentView view, ForumStatus forumStatus, Attachment attachment) {
        this.view = view;
        this.forumStatus = forumStatus;
        this.attachment = attachment;
        fileName = attachment.name;
        // The path uses only the attachment's name, so two attachments with the same name map to
        // the same local file.
        localPath = ThemeHelper.getDownloadPath(view.getHostContext()) + File.separator + fileName;
    }

    public AttachmentView getView() {
        return view;
    }

    public void attach() {
        // Checked on each attach, so a file saved earlier under the same name shows as downloaded.
        isDownloaded = new File(localPath).exists();
        view.setAttachmentNameText(fileName);
        view.setAttachmentDescription(Formatter.formatShortFileSize(view.getHostContext(), attachment.getFilesize()));
        view.setFileTypeIcon(attachment.isImage() ? R.drawable.attach_image : R.drawable.attach_file);
        // Only a forum status that reports a login hides the lock; guests see it.
        if (forumStatus.isLogin()) {
            view.hideLock();
        } else {
            view.showLock();
        }
        if (attachment.isImage()) {
            // Only image attachments get a thumbnail, which is loaded with the forum id.
            view.loadLogo(attachment.getUrl(), forumStatus.getId());
        }
    }

    /** Shows the image in the gallery. */
    public void openAttachment() {
        Context context = view.getHostContext();
        // The gallery receives a one-item url list and opens it at position 0.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(attachment.getUrl());
        context.startActivity(new Intent(context, SyledorGalleryActivity.class).putExtra("data", urls)
                .putExtra("position", 0).putExtra("tapatalk_forum_id", forumStatus.getId()));
    }

    public Intent getOpenFileIntent(Context context) {
        // The authority is the package name plus ".fileprovider". The read grant lets the chosen
        // viewer open the content uri.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(localPath));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, attachment.contentType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public int getNotificationId() {
        // The url's hash gives one fixed id per download, so each update replaces the same
        // notification instead of adding another.
        return attachment.getUrl().hashCode();
    }
}
