/*
 * An Rx subscriber that waits for the forum to become ready. Each value opens the member search in
 * the activity; the value itself is not read. An error shows the network error toast and closes
 * the activity.
 */
package shared.app.core.forum.search;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import core.util.ToastUtil;
import rx.Subscriber;

/** Opens the member search once the forum is ready. */
public class ForumReadySubscriber extends Subscriber<Object> {
    public final GroupSelectMemberToMessageActivity activity;

    public ForumReadySubscriber(GroupSelectMemberToMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object forum) {
        GroupSelectMemberToMessageActivity.openSearch(activity);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(activity, R.string.network_error);
        activity.finish();
    }
}
