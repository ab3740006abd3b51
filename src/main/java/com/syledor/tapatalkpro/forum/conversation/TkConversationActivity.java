package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.lib.util.ListUtils;
import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/**
 * A conversation (extra hashmap: conversation, conv_id, fid), loaded from the forum's server: its
 * messages, one under the other; the menu invites members to it.
 */
public class TkConversationActivity extends BaseActivity {
    public LinearLayout list;
    public Conversation conversation;
    public final TapatalkForum forum = new TapatalkForum();

    public static Intent createIntent(Context context, Conversation conversation, int forumId, String event) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("conversation", conversation);
        map.put("conv_id", conversation.conv_id);
        map.put("fid", forumId);
        return new Intent(context, TkConversationActivity.class).putExtra("hashmap", map).putExtra("amplitudeType", event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> map = (Map<?, ?>) getIntent().getSerializableExtra("hashmap");
        conversation = map.get("conversation") instanceof Conversation ? (Conversation) map.get("conversation") : new Conversation();
        forum.id = ListUtils.toInt(String.valueOf(map.get("fid")));
        setTitle(conversation.getConv_subject() == null ? getString(R.string.conversation_title) : conversation.getConv_subject());
        list = ScreenViews.show(this);
        new OkTkAjaxAction(this).request("http://forum.forumhub.example/mobiquo/get_conversation?fid=" + forum.id
                + "&conv_id=" + map.get("conv_id"), result -> {
            JSONObject json = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("conversation") : null;
            if (json == null) {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            conversation.conv_id = json.optString("conv_id");
            conversation.conv_subject = json.optString("subject");
            setTitle(conversation.conv_subject);
            conversation.participants.clear();
            JSONArray names = json.optJSONArray("participants");
            for (int i = 0; names != null && i < names.length(); i++) {
                Participant participant = new Participant();
                participant.userName = names.optString(i);
                conversation.participants.add(participant);
            }
            JSONArray messages = json.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                TextView message = new TextView(this);
                message.setPadding(0, 24, 0, 24);
                message.setText(messages.optJSONObject(i).optString("author") + ": " + messages.optJSONObject(i).optString("content"));
                list.addView(message);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.conversation_invite, 0, R.string.conversation_invite);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.conversation_invite) {
            GroupSelectMemberToMessageActivity.startConversationInvite(this, forum, conversation);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
