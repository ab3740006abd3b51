package com.syledor.tapatalkpro.forum.conversation;

import android.os.Bundle;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenViews.show(this, getString(R.string.conversation_title), conversationSubject());
    }
}
