package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.client.base.ForumActivity;
import app.common.base.util.ToastUtil;
import lib.pro.app.util.ScreenViews;

/**
 * The new private message composer of a forum (extra tapatalk_forum_id) to the members of user_name_list:
 * subject and body; Send sends it as the user logged in to the forum and answers RESULT_OK with the
 * sent message (pm) and its forum (fid).
 */
public class CreatePMActivity extends ForumActivity {
    static final String CREATE_MESSAGE_URL = "http://forum.forumhub.example/mobiquo/create_message";

    public ArrayList<String> names;
    public EditText subjectEdit;
    public EditText bodyEdit;
    public TextView sendView;

    public static void start(Activity activity, int forumId, ArrayList<String> names, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CreatePMActivity.class).putExtra("tapatalk_forum_id", forumId)
                .putStringArrayListExtra("user_name_list", names), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        names = getIntent().getStringArrayListExtra("user_name_list");
        LinearLayout layout = ScreenViews.show(this, getString(R.string.pm_to, TextUtils.join(", ", names)));
        subjectEdit = new EditText(this);
        subjectEdit.setHint(R.string.topic_subject);
        bodyEdit = new EditText(this);
        bodyEdit.setHint(R.string.new_pm);
        sendView = new TextView(this);
        sendView.setPadding(0, 24, 0, 24);
        sendView.setText(R.string.pm_send);
        sendView.setOnClickListener(v -> send());
        layout.addView(subjectEdit);
        layout.addView(bodyEdit);
        layout.addView(sendView);
    }

    public void send() {
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", String.valueOf(forumId));
        form.put("uid", String.valueOf(forumStatus.getUserId()));
        form.put("user_name", TextUtils.join(",", names));
        form.put("subject", subjectEdit.getText().toString());
        form.put("body", bodyEdit.getText().toString());
        new OkTkAjaxAction(this).post(CREATE_MESSAGE_URL, form, result -> {
            if (result instanceof JSONObject && ((JSONObject) result).optBoolean("result")) {
                PrivateMessage pm = new PrivateMessage();
                pm.msgid = ((JSONObject) result).optString("msg_id");
                pm.msgSubject = form.get("subject");
                setResult(Activity.RESULT_OK, new Intent().putExtra("pm", pm).putExtra("fid", String.valueOf(forumId)));
                finish();
            } else {
                ToastUtil.show(result instanceof JSONObject ? ((JSONObject) result).optString("result_text")
                        : getString(R.string.network_error));
            }
        });
    }
}
