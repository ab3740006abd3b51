package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;
import lib.pro.app.util.ScreenViews;

/** A conversation (extra hashmap: conversation, conv_id, fid). */
public class TkConversationActivity extends BaseActivity {

    private String conversationSubject() {
        Map<?, ?> map = (Map<?, ?>) getIntent().getSerializableExtra("hashmap");
        Object conversation = map == null ? null : map.get("conversation");
        return conversation instanceof Conversation
                ? ((Conversation) conversation).getConv_subject() : null;
    }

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
        ScreenViews.show(this, getString(R.string.conversation_title), conversationSubject());
    }
}
