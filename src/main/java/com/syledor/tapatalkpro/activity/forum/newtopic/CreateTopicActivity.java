package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.client.base.ForumActivity;
import app.client.feature.forum.poll.PollDraftStore;
import app.common.base.util.ToastUtil;

/**
 * The new-topic composer of a forum (extra tapatalk_forum_id): subject and body, and a poll made
 * in CreatePollActivity; Post sends the topic with its poll to the forum and answers RESULT_OK.
 * With topic_id it composes a reply to that topic instead.
 */
public class CreateTopicActivity extends ForumActivity {
    static final String NEW_TOPIC_URL = "https://forum.forumhub.example/api/new_topic";
    static final String REPLY_URL = "https://forum.forumhub.example/api/reply_post";
    static final int POLL_REQUEST = 1;

    public EditText subjectEdit;
    public EditText bodyEdit;
    public TextView pollView;
    public PollDraftStore pollDraft;
    /** Set for a reply to this topic (extra topic_id, with the quote to start from). */
    public String topicId;
    /** The subforum a new topic goes to, and its prefix (extras subforum, prefixes and prefix: an index, -1 for none). */
    public Subforum subforum;
    public String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_topic);
        subjectEdit = findViewById(R.id.topic_subject);
        bodyEdit = findViewById(R.id.topic_body);
        pollView = findViewById(R.id.topic_poll);
        pollDraft = new PollDraftStore(this, forumId);
        findViewById(R.id.add_poll).setOnClickListener(v -> CreatePollActivity.startForResult(this, forumId, POLL_REQUEST));
        findViewById(R.id.post_topic).setOnClickListener(v -> post());
        topicId = getIntent().getStringExtra("topic_id");
        if (topicId != null) {
            subjectEdit.setVisibility(View.GONE);
            findViewById(R.id.add_poll).setVisibility(View.GONE);
            bodyEdit.setText(getIntent().getStringExtra("quote") + "\n");
        }
        subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        ArrayList<String> prefixes = getIntent().getStringArrayListExtra("prefixes");
        int index = getIntent().getIntExtra("prefix", -1);
        prefix = prefixes != null && index >= 0 ? prefixes.get(index) : null;
        if (subforum != null) {
            setTitle(prefix == null ? subforum.getName() : subforum.getName() + " [" + prefix + "]");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == POLL_REQUEST && resultCode == Activity.RESULT_OK && pollDraft.hasDraft()) {
            pollView.setText(getString(R.string.poll) + ": " + pollDraft.getSubject(forumId));
        }
    }

    public void post() {
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", String.valueOf(forumId));
        form.put("uid", String.valueOf(forumStatus.getUserId()));
        form.put("subject", subjectEdit.getText().toString());
        // The user's signature for this forum (its settings page) ends the post.
        String signature = PreferenceManager.getDefaultSharedPreferences(this).getString(forumId + "signature", "");
        form.put("body", bodyEdit.getText() + (signature.isEmpty() ? "" : "\n\n" + signature));
        if (subforum != null) {
            form.put("sfid", subforum.getSubforumId());
        }
        if (prefix != null) {
            form.put("prefix", prefix);
        }
        if (topicId != null) {
            form.put("tid", topicId);
        } else if (pollDraft.hasDraft()) {
            form.put("poll_title", pollDraft.getSubject(forumId));
            form.put("poll_options", new JSONArray(pollDraft.getOptions(forumId)).toString());
            form.put("poll_length", String.valueOf(pollDraft.getTimeLength(forumId) * 86400L));
            // The poll form makes a poll of one choice a voter, without revoting.
            form.put("poll_max_options", "1");
            form.put("poll_can_revoting", "false");
        }
        new OkTkAjaxAction(this).post(topicId != null ? REPLY_URL : NEW_TOPIC_URL, form, result -> {
            if (result instanceof JSONObject && ((JSONObject) result).optBoolean("result")) {
                pollDraft.clear();
                setResult(Activity.RESULT_OK, new Intent().putExtra("topic_id", ((JSONObject) result).optString("topic_id")));
                finish();
            } else {
                ToastUtil.show(result instanceof JSONObject ? ((JSONObject) result).optString("result_text")
                        : getString(R.string.network_error));
            }
        });
    }

    /** Whether the user may start a topic: logged in, or the forum takes guests' posts; else the forum's login form opens. */
    public static boolean canCreateTopic(Activity activity, ForumStatus forum) {
        if (forum.isLogin() || forum.isEnableGuestReplyPost()) {
            return true;
        }
        activity.startActivity(new Intent(activity, ForumLoginActivity.class).putExtra("tapatalk_forum_id", forum.getId()));
        return false;
    }

    /** Opens the composer for a new topic in the subforum, for the result 2002. */
    public static void openCreateTopic(Activity activity, ForumStatus forum, Subforum subforum, boolean canUpload,
                                       ArrayList<String> prefixes, int prefix, int channel) {
        activity.startActivityForResult(composeIntent(activity, forum, subforum, canUpload, prefixes, prefix).putExtra("compose_channel", channel), 2002);
    }

    /** The composer opened from the compose shortcut (channel 1), isShare going with it. */
    public static void openCreateTopicWithShare(Activity activity, ForumStatus forum, boolean isShare, Subforum subforum,
                                                boolean canUpload, ArrayList<String> prefixes, int prefix) {
        activity.startActivityForResult(composeIntent(activity, forum, subforum, canUpload, prefixes, prefix)
                .putExtra("compose_channel", 1).putExtra("isShare", isShare), 2002);
    }

    private static Intent composeIntent(Activity activity, ForumStatus forum, Subforum subforum, boolean canUpload,
                                        ArrayList<String> prefixes, int prefix) {
        return new Intent(activity, CreateTopicActivity.class).putExtra("tapatalk_forum_id", forum.getId())
                .putExtra("subforum", subforum).putExtra("can_upload", canUpload).putStringArrayListExtra("prefixes", prefixes)
                .putExtra("prefix", prefix);
    }
}
