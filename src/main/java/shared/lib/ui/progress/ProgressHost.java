package shared.lib.ui.progress;

/** A screen that shows one progress dialog for work done in it. */
public interface ProgressHost {
    void showProgress();

    void hideProgress();
}
