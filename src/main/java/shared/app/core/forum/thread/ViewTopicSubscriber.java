/*
 * Receives the server's answer to a reported topic view and ignores every outcome, since onNext,
 * onCompleted and onError all do nothing. The activity is held only weakly, so a pending report
 * does not keep the thread screen alive.
 */
package shared.app.core.forum.thread;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/** The answer to the reported topic view; a failed report is dropped. */
public class ViewTopicSubscriber extends Subscriber<JSONObject> {
    private final WeakReference<ThreadActivity> activity;

    public ViewTopicSubscriber(ThreadActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onNext(JSONObject result) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
