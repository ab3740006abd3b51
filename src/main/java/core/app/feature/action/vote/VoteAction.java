package core.app.feature.action.vote;

import android.app.Activity;

import com.tapatalk.base.forum.ForumStatus;

/** A vote in a topic's poll, sent for the forum's user. */
public class VoteAction {
    public final ForumStatus forumStatus;
    public final Activity context;

    public interface ResultListener {
        void onMessage(String message);
    }

    public VoteAction(ForumStatus forumStatus, Activity context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }
}
