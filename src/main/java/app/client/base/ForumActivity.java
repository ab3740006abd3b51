package app.client.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import base.BaseActivity;
import rx.Observable;

/** A screen of one forum (extra tapatalk_forum_id): the forum, when it is one of the user's. */
public class ForumActivity extends BaseActivity {
    public TapatalkForum tapatalkForum;
    public ForumStatus forumStatus;
    public int forumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        if (ForumCache.forums != null) {
            for (TapatalkForum forum : ForumCache.forums) {
                if (forum.getId() == forumId) {
                    tapatalkForum = forum;
                    forumStatus = new ForumStatus(forum);
                }
            }
        }
    }

    public void setToolbar(View toolbar) {
        setSupportActionBar((Toolbar) toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Loads the forum from its server (the status as loadForum). */
    public Observable<TapatalkForum> loadTapatalkForum(Integer forumId) {
        return loadForum(forumId).map(status -> status.tapatalkForum);
    }

    public Observable<ForumStatus> loadForumStatus(TapatalkForum forum) {
        return ForumStatusStore.Holder.instance.loadForumStatus(this, forum);
    }

    /** The forum ready for its screens: its status. */
    public Observable<ForumStatus> prepareForum(TapatalkForum forum) {
        return loadForumStatus(forum);
    }

    /** Loads the forum's status from its server into forumStatus and tapatalkForum. */
    public Observable<ForumStatus> loadForum(int forumId) {
        return ForumStatusStore.Holder.instance.loadForumStatus(this, forumId).doOnNext(status -> {
            forumStatus = status;
            tapatalkForum = status.tapatalkForum;
        });
    }
}
