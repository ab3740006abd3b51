package app.client.forum.ui.progress;

/** A screen that shows a progress dialog for its fragments' requests. */
public interface ProgressDialogHost {
    void showProgressDialog(String... messages);

    void dismissProgressDialog();
}
