package app.forum.intent;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.tapatalk.base.cache.dao.entity.PushNotification;
import com.tapatalk.base.model.TapatalkForum;

/**
 * The Intent that opens a forum from a push on a given tab: the forum's page (ForumMenuActivity, the
 * menu's Home entry), whose Back then opens the forum's home (SlidingMenuActivity).
 */
public class ForumIntentBuilder {
    private final Context context;
    private final TapatalkForum forum;
    public int introActionForumTab;
    public int flags;
    public int introInt;
    public PushNotification threadData;

    public ForumIntentBuilder(Context context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public Intent build() {
        Intent intent = new Intent(context, ForumMenuActivity.class);
        intent.putExtra("isFromPush", true);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("intro_action_forum_tab", introActionForumTab);
        intent.putExtra("intro_int", introInt);
        intent.putExtra("push_notification", threadData);
        intent.setFlags(flags);
        return intent;
    }
}
