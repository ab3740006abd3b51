package com.syledor.tapatalkpro.directory.topic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import base.BaseActivity;
import core.util.ToastUtil;
import lib.pro.app.util.ScreenViews;
import rx.android.schedulers.AndroidSchedulers;

/** Picks the forum a new topic goes to: the user's forums; a tap opens the forum's compose picker, whose posted topic (2002) goes back. */
public class TKSelectForumToComposeTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = ScreenViews.show(this, getString(R.string.select_forum_title));
        for (int i = 0; ForumCache.forums != null && i < ForumCache.forums.size(); i++) {
            TapatalkForum forum = ForumCache.forums.get(i);
            TextView row = new TextView(this);
            row.setPadding(0, 24, 0, 24);
            row.setText(forum.getName());
            row.setOnClickListener(v -> ForumStatusStore.Holder.instance.loadForumStatus(this, forum)
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(status -> GroupSearchSubforumToComposeTopicActivity.startComposeTopic(this, status, false),
                            error -> ToastUtil.show(this, R.string.network_error)));
            list.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2002 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
