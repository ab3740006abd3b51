package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** The groups the user follows (the home screen without a Groups tab opens it). */
public class FollowingGroupsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new android.content.Intent(activity, FollowingGroupsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.following_groups_title));
    }
}
