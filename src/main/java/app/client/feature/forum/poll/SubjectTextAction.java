package app.client.feature.forum.poll;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import rx.functions.Action1;

/** Follows the subject as it is typed: its length is kept in pendingValue. */
public class SubjectTextAction implements Action1<CharSequence> {
    private final CreatePollActivity activity;

    public SubjectTextAction(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(CharSequence text) {
        activity.pendingValue = text.length();
    }
}
