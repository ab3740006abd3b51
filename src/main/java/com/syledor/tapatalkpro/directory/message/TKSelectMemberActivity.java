package com.syledor.tapatalkpro.directory.message;

import android.app.Activity;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** Picks the member a new private message goes to; the pick is the activity's result. */
public class TKSelectMemberActivity extends BaseActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new android.content.Intent(activity, TKSelectMemberActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.select_member_title));
    }
}
