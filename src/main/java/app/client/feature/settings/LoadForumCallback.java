package app.client.feature.settings;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.forum.ForumStatus;

/** The picker's forum once loaded: its subforums from the local store are listed. */
public class LoadForumCallback {
    private final AllSubforumListActivity activity;

    public LoadForumCallback(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    public void onLoaded(ForumStatus status) {
        activity.forumStatus = status;
        activity.subforums = TkForumDaoCore.getSubforumDao().fetchDataWithOrderAsc(status.getId());
        activity.refreshList();
    }
}
