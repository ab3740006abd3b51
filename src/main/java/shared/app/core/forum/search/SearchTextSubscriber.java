/*
 * Receives the search box's text. For each value it shows the clear button only while the text is
 * non-empty, then searches the member list with it. Empty text also reaches the search, and
 * SelectMemberFragment.search clears the rows for it. Errors and completion are ignored.
 */
package shared.app.core.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import rx.Subscriber;

/** The typed text (once typing pauses): the clear button shows, and the members are searched. */
public class SearchTextSubscriber extends Subscriber<CharSequence> {
    public final GroupSelectMemberToMessageActivity activity;

    public SearchTextSubscriber(GroupSelectMemberToMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(CharSequence text) {
        activity.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        activity.memberFragment.search(text.toString());
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
