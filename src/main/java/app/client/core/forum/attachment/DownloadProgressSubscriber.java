/*
 * Each percent redraws the presenter's notification with a progress bar. Completion or an error
 * removes the bar and sets the final text, and updates the presenter's download flags. The
 * presenter's notificationBuilder and notificationManager must be set before any event arrives.
 */
package app.client.core.forum.attachment;

import android.content.Context;

import com.syledor.tapatalkcrackbreey.activity.R;

import rx.Subscriber;

/** Shows a download's progress in its notification; at the end, the file is downloaded (or not). */
public class DownloadProgressSubscriber extends Subscriber<Integer> {
    private final AttachmentPresenterImpl presenter;
    private final Context context;

    public DownloadProgressSubscriber(AttachmentPresenterImpl presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onNext(Integer percent) {
        // The bar is determinate out of 100, e.g. a percent of 40 fills 40 of 100.
        presenter.notificationBuilder.setProgress(100, percent, false);
        presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
    }

    @Override
    public void onCompleted() {
        presenter.isDownloading = false;
        presenter.isDownloaded = true;
        finish(R.string.download_complete);
    }

    @Override
    public void onError(Throwable e) {
        presenter.isDownloading = false;
        // An error clears isDownloading but leaves isDownloaded as it was.
        finish(R.string.download_failed);
    }

    void finish(int text) {
        // A progress of (0, 0, false) removes the bar, so only the final text remains.
        presenter.notificationBuilder.setContentText(context.getString(text)).setProgress(0, 0, false);
        presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
    }
}
