package lib.pro.app.request;

/** A running inbox request; once cancelled its answer is dropped. */
public class PmRequest {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
