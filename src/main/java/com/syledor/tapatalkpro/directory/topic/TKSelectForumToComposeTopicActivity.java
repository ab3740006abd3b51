package com.syledor.tapatalkpro.directory.topic;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Picks the forum a new topic goes to. */
public class TKSelectForumToComposeTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.select_forum_title));
    }
}
