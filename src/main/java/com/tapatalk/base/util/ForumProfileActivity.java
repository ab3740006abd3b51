package com.tapatalk.base.util;

import android.os.Bundle;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** A member's profile in a forum (extra forum_profile), opened by the link a push builds. */
public class ForumProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenForumProfileBuilder.ProfileParams params =
                (OpenForumProfileBuilder.ProfileParams) getIntent().getSerializableExtra("forum_profile");
        if (params != null) {
            ScreenViews.show(this, params.userName);
        }
    }
}
