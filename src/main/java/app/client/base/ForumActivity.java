package app.client.base;

import android.os.Bundle;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import app.client.core.data.cache.ForumCache;
import base.BaseActivity;

/** A screen of one forum (extra tapatalk_forum_id): the forum, when it is one of the user's. */
public class ForumActivity extends BaseActivity {
    public TapatalkForum tapatalkForum;
    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        if (ForumCache.forums != null) {
            for (TapatalkForum forum : ForumCache.forums) {
                if (forum.getId() == forumId) {
                    tapatalkForum = forum;
                    forumStatus = new ForumStatus(forum);
                }
            }
        }
    }
}
