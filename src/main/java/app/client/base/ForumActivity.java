package app.client.base;

import android.content.Context;
import android.os.Bundle;


import com.tapatalk.base.forum.ForumStatus;

import app.base.core.helper.ActivityContext;
import core.base.common.util.ForumStatusStore;

/** A screen of one forum (extra tapatalk_forum_id), with the forum as opened in this run. */
public class ForumActivity extends BaseActivity implements ActivityContext {
    public int forumId;
    public ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ForumStatusStore.Holder.INSTANCE.getForumStatus(forumId);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
