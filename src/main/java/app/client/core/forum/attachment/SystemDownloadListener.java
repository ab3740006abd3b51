package app.client.core.forum.attachment;

/** Told by the system download manager that a file is there (or failed). */
public class SystemDownloadListener {
    private final AttachmentPresenterImpl presenter;

    public SystemDownloadListener(AttachmentPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void onDownloaded(boolean success) {
        presenter.isDownloading = false;
        presenter.isDownloaded = success;
    }
}
