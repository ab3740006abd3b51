package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** The main screen of a forum (extra tapatalk_forum_id, or a link to the forum as the data). */
public class SlidingMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.forum_title), getIntent().getDataString(), String.valueOf(getIntent().getIntExtra("tapatalk_forum_id", 0)));
    }
}
