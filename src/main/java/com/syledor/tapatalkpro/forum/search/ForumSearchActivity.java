package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.client.base.ForumActivity;
import lib.pro.app.util.ScreenViews;

/**
 * Search in a forum (extra tapatalk_forum_id), in the whole forum or in a subforum picked in AllSubforumListActivity:
 * the words typed go to the forum's server, the matching topics are listed and a tap opens one.
 */
public class ForumSearchActivity extends ForumActivity {
    static final int SUBFORUM_REQUEST = 1;

    public TextView scopeView;
    public Subforum subforum;
    public EditText wordsEdit;
    public LinearLayout results;

    public static void start(Activity activity, TapatalkForum forum) {
        activity.startActivity(new Intent(activity, ForumSearchActivity.class).putExtra("tapatalk_forum_id", forum.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = ScreenViews.show(this, getString(R.string.forumnavigateactivity_menu_search), getString(R.string.search_all));
        scopeView = (TextView) screen.getChildAt(1);
        scopeView.setOnClickListener(v -> startActivityForResult(new Intent(this, AllSubforumListActivity.class)
                .putExtra("tapatalk_forum_id", forumId).putExtra("tapatalkforum", tapatalkForum), SUBFORUM_REQUEST));
        wordsEdit = new EditText(this);
        wordsEdit.setSingleLine();
        wordsEdit.setHint(R.string.forumnavigateactivity_menu_search);
        wordsEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        wordsEdit.setOnEditorActionListener((v, actionId, event) -> {
            search(wordsEdit.getText().toString().trim());
            return true;
        });
        screen.addView(wordsEdit);
        results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        screen.addView(results);
    }

    /** Asks the forum's server for the topics matching the words in the scope, and lists them (a tap opens one). */
    void search(String words) {
        new OkTkAjaxAction(this).request("http://forum.forumhub.example/api/search?fid=" + forumId + "&keywords=" + Uri.encode(words)
                + (subforum == null ? "" : "&sfid=" + Uri.encode(subforum.getSubforumId())), result -> {
            results.removeAllViews();
            JSONArray topics = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("topics") : null;
            for (int i = 0; topics != null && i < topics.length(); i++) {
                TextView row = new TextView(this);
                row.setPadding(0, 24, 0, 24);
                row.setText(topics.optJSONObject(i).optString("title"));
                OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topics.optJSONObject(i).optString("id"));
                params.forumId = forumId;
                row.setOnClickListener(v -> startActivity(ThreadActivity.createIntent(this, params)));
                results.addView(row);
            }
            if (results.getChildCount() == 0) {
                TextView none = new TextView(this);
                none.setText(topics == null ? R.string.network_error : R.string.no_forum);
                results.addView(none);
            }
        });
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
