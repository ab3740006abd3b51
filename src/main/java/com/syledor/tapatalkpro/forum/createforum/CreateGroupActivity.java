package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Creates a group (a forum of the user's). */
public class CreateGroupActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new android.content.Intent(activity, CreateGroupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.create_group_title));
    }
}
