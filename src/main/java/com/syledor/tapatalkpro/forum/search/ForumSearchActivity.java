package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import lib.pro.app.util.ScreenViews;

/** Search in a forum (extra tapatalk_forum_id), in the whole forum or in a subforum picked in AllSubforumListActivity. */
public class ForumSearchActivity extends ForumActivity {
    static final int SUBFORUM_REQUEST = 1;

    public TextView scopeView;
    public Subforum subforum;

    public static void start(Activity activity, TapatalkForum forum) {
        activity.startActivity(new Intent(activity, ForumSearchActivity.class).putExtra("tapatalk_forum_id", forum.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scopeView = (TextView) ScreenViews.show(this, getString(R.string.forumnavigateactivity_menu_search), getString(R.string.search_all)).getChildAt(1);
        scopeView.setOnClickListener(v -> startActivityForResult(new Intent(this, AllSubforumListActivity.class)
                .putExtra("tapatalk_forum_id", forumId).putExtra("tapatalkforum", tapatalkForum), SUBFORUM_REQUEST));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SUBFORUM_REQUEST && resultCode == Activity.RESULT_OK) {
            subforum = data.getBooleanExtra("showRoot", false) ? null : (Subforum) data.getSerializableExtra("forum");
            scopeView.setText(subforum == null ? getString(R.string.search_all) : subforum.getName());
        }
    }
}
