package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import lib.pro.app.util.ScreenViews;

/** Search in a forum (extra tapatalk_forum_id). */
public class ForumSearchActivity extends ForumActivity {

    public static void start(Activity activity, TapatalkForum forum) {
        activity.startActivity(new Intent(activity, ForumSearchActivity.class).putExtra("tapatalk_forum_id", forum.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.forumnavigateactivity_menu_search));
    }
}
