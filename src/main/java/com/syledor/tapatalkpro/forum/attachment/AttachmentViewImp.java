/*
 * A FrameLayout that shows one inline attachment row, with name, description, type icon or logo,
 * and a lock marker, and acts on clicks through its presenter. setPresenter must run before the
 * view is attached, because attaching casts the presenter to AttachmentPresenterImpl and calls
 * attach. The click handler uses the same cast to read and write the presenter's public state,
 * such as isDownloading, isDownloaded, paths and the notification builder. On a click, images open
 * or prompt a login, downloaded files open through an intent, and attachments without full view
 * open directly. Otherwise a logged-in user with storage permission downloads the file, through
 * the system download manager if its UI exists, or else through an in-app RxJava download with a
 * progress notification.
 */
package com.syledor.tapatalkpro.forum.attachment;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.push.PushChannel;
import com.tapatalk.base.forum.ForumStatus;

import app.client.core.account.forum.login.LoginPrompter;
import app.client.core.forum.attachment.AttachmentPresenter;
import app.client.core.forum.attachment.AttachmentPresenterImpl;
import app.client.core.forum.attachment.AttachmentView;
import app.client.core.forum.attachment.DownloadOnSubscribe;
import app.client.core.forum.attachment.DownloadProgressSubscriber;
import app.client.core.forum.attachment.FileDownloader;
import app.client.core.forum.attachment.SystemDownloadListener;
import app.client.core.util.SystemDownloader;
import core.base.common.config.AppConfig;
import core.base.common.util.CrashReporter;
import app.common.base.util.PermissionHelper;
import core.base.common.util.ThemeHelper;
import app.common.base.util.ToastUtil;
import app.common.image.ForumKey;

import java.io.File;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttachmentViewImp extends FrameLayout implements AttachmentView {

    public View lockView;
    public TextView nameView;
    public TextView sizeView;
    public ImageView logoView;
    public AttachmentPresenter presenter;

    /**
     * Inflates the row layout into this view itself, then looks up its children. The listener
     * reads presenter only when clicked, so the presenter can be set after construction.
     */
    public AttachmentViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.attachment_inline_layout, this);
        lockView = findViewById(R.id.attach_lock);
        nameView = findViewById(R.id.attachment_name);
        sizeView = findViewById(R.id.attachment_size);
        logoView = findViewById(R.id.logo);
        setOnClickListener(view -> {
            AttachmentPresenterImpl attachmentPresenter = (AttachmentPresenterImpl) presenter;
            AttachmentView attachmentView = attachmentPresenter.getView();
            // A click is dropped when there is no host context or while a download started by an
            // earlier click is still flagged.
            if (attachmentView != null && attachmentView.getHostContext() != null && !attachmentPresenter.isDownloading) {
                // Images are checked first, so they always open or prompt a login and never enter
                // the download path, whatever isDownloaded says.
                if (attachmentPresenter.attachment.isImage()) {
                    if (attachmentPresenter.forumStatus.isLogin()) {
                        attachmentPresenter.openAttachment();
                    } else {
                        Activity hostActivity = (Activity) attachmentView.getHostContext();
                        new LoginPrompter(hostActivity).show(attachmentPresenter.forumStatus, null);
                    }
                } else if (attachmentPresenter.isDownloaded) {
                    Context hostContext = attachmentView.getHostContext();
                    // If no installed app handles the open-file intent, startActivity throws; the
                    // error is logged and a toast is shown instead. The host context must be an
                    // Activity for the toast cast.
                    try {
                        hostContext.startActivity(attachmentPresenter.getOpenFileIntent(hostContext));
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        ToastUtil.showToast((Activity) hostContext, R.string.download_no_application_title);
                    }
                } else if (!attachmentPresenter.attachment.isCanViewFullImage()) {
                    attachmentPresenter.openAttachment();
                } else if (PermissionHelper.checkStoragePermission((Activity) attachmentView.getHostContext())) {
                    AttachmentView downloadView = attachmentPresenter.getView();
                    if (downloadView != null && downloadView.getHostContext() != null) {
                        boolean hasDownloadManager = true;
                        File downloadDir = new File(ThemeHelper.getDownloadPath(downloadView.getHostContext()));
                        if (!downloadDir.exists()) {
                            // mkdir creates only the last directory, so the download path's parent
                            // must already exist; the result is not checked.
                            downloadDir.mkdir();
                        }
                        String url = attachmentPresenter.attachment.getUrl();
                        // this forum serves attachment downloads from a different script
                        String fileUrl = attachmentPresenter.forumStatus.getUrl().contains("hobbyforum.example")
                                ? url.replace("attachment.php", "attachmentNew.php") : url;
                        if (attachmentPresenter.forumStatus.isLogin()) {
                            // Set before the download starts so that later clicks are dropped by the
                            // isDownloading check above (only here: a guest gets no download).
                            attachmentPresenter.isDownloading = true;
                            Context hostContext = downloadView.getHostContext();
                            // use the system download manager only when its UI is available
                            try {
                                // Probe for the system downloads list screen by its package and
                                // class name, launched as a main launcher activity.
                                Intent intent = new Intent("android.intent.action.MAIN");
                                intent.addCategory("android.intent.category.LAUNCHER");
                                intent.setClassName("com.android.providers.downloads.ui",
                                        "com.android.providers.downloads.ui.DownloadList");
                                // An empty match list means that screen is not installed, which
                                // sends the download to the in-app fallback. An exception during
                                // the query does the same.
                                if (hostContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() <= 0) {
                                    hasDownloadManager = false;
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                                hasDownloadManager = false;
                            }
                            if (hasDownloadManager) {
                                Context downloadContext = downloadView.getHostContext();
                                // Hands the URL, which may have been rewritten for the one forum
                                // above, to the system downloader together with the file name, the
                                // target path and a listener that reports back to the presenter.
                                new SystemDownloader(downloadContext).download(fileUrl, attachmentPresenter.fileName,
                                        attachmentPresenter.localPath, attachmentPresenter.forumStatus,
                                        new SystemDownloadListener(attachmentPresenter));
                            } else {
                                Context downloadContext = downloadView.getHostContext();
                                try {
                                    // The manager and builder are created once per presenter and
                                    // reused, so a repeated download updates the same builder.
                                    if (attachmentPresenter.notificationManager == null) {
                                        attachmentPresenter.notificationManager = NotificationManagerCompat.from(downloadContext);
                                        attachmentPresenter.notificationBuilder = new NotificationCompat.Builder(downloadContext, PushChannel.DOWNLOAD.id());
                                    }
                                    attachmentPresenter.notificationBuilder.setContentTitle(attachmentPresenter.fileName);
                                    attachmentPresenter.notificationBuilder.setContentText(downloadContext.getString(R.string.downloading));
                                    attachmentPresenter.notificationBuilder.setSound((Uri) null);
                                    // Maximum 100, current 0, determinate bar: the notification
                                    // starts as an empty progress bar.
                                    attachmentPresenter.notificationBuilder.setProgress(100, 0, false);
                                    NotificationCompat.Builder builder = attachmentPresenter.notificationBuilder;
                                    // The small icon depends on the app-wide isByo flag.
                                    int smallIcon = AppConfig.getInstance().isByo ? R.drawable.byo_push_icon : R.drawable.stat_sms;
                                    builder.setSmallIcon(smallIcon);
                                    attachmentPresenter.notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                                    // Notification channels exist only from API 26. Creating one
                                    // with an existing id does not change its importance or sound,
                                    // so the first creation's settings stay in force.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel channel = new NotificationChannel(PushChannel.DOWNLOAD.id(),
                                                PushChannel.Companion.getChannelName(downloadContext, PushChannel.DOWNLOAD),
                                                NotificationManager.IMPORTANCE_HIGH);
                                        channel.setSound(null, null);
                                        ((NotificationManager) downloadContext.getSystemService(Context.NOTIFICATION_SERVICE))
                                                .createNotificationChannel(channel);
                                        attachmentPresenter.notificationBuilder.setChannelId(PushChannel.DOWNLOAD.id());
                                    }
                                    // Posted under the presenter's notification id. Any failure
                                    // while building or posting is only logged, and the download
                                    // below still starts because the try covers only the
                                    // notification.
                                    attachmentPresenter.notificationManager.notify(attachmentPresenter.getNotificationId(),
                                            attachmentPresenter.notificationBuilder.build());
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                                FileDownloader downloader = new FileDownloader(downloadContext);
                                String localPath = attachmentPresenter.localPath;
                                ForumStatus forumStatus = attachmentPresenter.forumStatus;
                                long fileSize = attachmentPresenter.attachment.getFilesize();
                                // DownloadOnSubscribe emits through the Emitter; BUFFER keeps
                                // every emitted value when the subscriber falls behind instead of
                                // dropping or failing.
                                Observable observable = Observable.create(
                                        new DownloadOnSubscribe(downloader, fileUrl, forumStatus, localPath, fileSize),
                                        Emitter.BackpressureMode.BUFFER);
                                // The download runs on the io scheduler, while
                                // DownloadProgressSubscriber receives its callbacks on the main
                                // thread.
                                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new DownloadProgressSubscriber(attachmentPresenter, downloadContext));
                            }
                        } else {
                            // A guest with storage permission gets a login prompt instead of a
                            // download.
                            Activity hostActivity = (Activity) downloadView.getHostContext();
                            new LoginPrompter(hostActivity).show(attachmentPresenter.forumStatus, null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public Context getHostContext() {
        // The view's own context serves as the host; the click handler casts it to Activity, so
        // the view must be created with an Activity context.
        return getContext();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((AttachmentPresenterImpl) presenter).attach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching a view that never received a presenter fails with an explicit
        // NullPointerException.
        if (presenter == null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void setAttachmentDescription(String description) {
        sizeView.setText(description);
    }

    @Override
    public void setAttachmentNameText(String fileName) {
        nameView.setText(fileName);
    }

    @Override
    public void setFileTypeIcon(int id) {
        logoView.setImageResource(id);
    }

    @Override
    public void hideLock() {
        lockView.setVisibility(GONE);
    }

    @Override
    public void showLock() {
        lockView.setVisibility(VISIBLE);
    }


    /**
     * Stores the presenter without a null check; it has to be set before the view is attached to a
     * window.
     */
    public void setPresenter(AttachmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadLogo(String url, int forumId) {
        ImageView logo = this.logoView;
        // Glide.with on the logo's context ties the request to that context's lifecycle.
        RequestManager requestManager = Glide.with(logo.getContext());
        ForumKey forumKey = new ForumKey(url, forumId);
        // The model is a ForumKey built from the URL and forum id rather than the bare URL;
        // placeholder(0) sets no placeholder drawable.
        requestManager.asDrawable().load(forumKey).placeholder(0).into(logo);
    }
}
